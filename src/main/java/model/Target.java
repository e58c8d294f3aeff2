package model;

/** What a ValueHolder holds; nothing calls into it. */
public interface Target {
}
