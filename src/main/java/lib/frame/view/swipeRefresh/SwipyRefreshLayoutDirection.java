/*
 * The only constant, TOP, is what SwipyRefreshLayout reports on every refresh.
 */
package lib.frame.view.swipeRefresh;

/**
 * 刷新的方向：TOP 为下拉刷新
 */
public enum SwipyRefreshLayoutDirection {
    TOP
}
