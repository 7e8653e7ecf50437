package at.cyvovio.ui;

import android.widget.AbsListView;

public class LaolaEndlessScrollingListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = false; // True if we are still waiting for the last set of data to load.

    private LaolaWaitLoadMoreListener listener = null;

    public LaolaEndlessScrollingListener() {}

    /**
     * Sets the threshold of visible items
     * 
     * @param visibleThreshold The minimum amount of items to have below your current scroll position before loading more. 
     */
    public LaolaEndlessScrollingListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Loading must be called manually (if new data is being loaded) to stop loadMore Function from listener from being called
     * 
     * @param loading whether currently the list is loading
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Set the loadMore Listener, which objects as new scrolls happen
     * 
     * @param listener the LaolaWaitLoadMore Listener
     */
    public void setLoadMoreListener(LaolaWaitLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading) {
            // Loading clears only when the item count grows. If a load adds nothing, loadMore
            // stays blocked until setLoading(false).
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        else if (!loading && (totalItemCount > 0) && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            if (listener != null) {
                listener.loadMore();
                // The loading state is only entered when a listener exists to do the load.
                loading = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void reset() {
        // Call this after the list shrinks or is replaced. Otherwise the growth check compares
        // against the old count. Only previousTotal is cleared here, not loading.
        previousTotal = 0;
    }

}
