package support;

/** The api object of the apis that keep no state. */
public final class StatelessApi {
}
