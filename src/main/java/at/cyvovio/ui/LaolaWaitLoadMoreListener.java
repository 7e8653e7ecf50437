/*
 * Callback whose implementer loads further items when asked.
 */
package at.cyvovio.ui;

public interface LaolaWaitLoadMoreListener {
    void loadMore();
}
