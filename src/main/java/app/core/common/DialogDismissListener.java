package app.core.common;

/** A screen that shows dialogs which close themselves; nothing calls a member of it. */
public interface DialogDismissListener {
}
