/*
 * Defers loadData until the fragment's view exists and the user can see it. onPostInit marks the
 * view as created and setUserVisibleHint tracks visibility, and whichever of the two comes last
 * triggers the load. With lazy loading disabled, visibility is not tracked and loadData runs as
 * soon as the view is built.
 */
package lib.frame.base;

/**
 * 功能:懒加载基类Fragment
 */
public abstract class LazyFragment extends BaseFragment {

    protected boolean isVisibleFlag;
    protected boolean isViewCreated;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不支持懒加载时
        if (!isLazyEnabled()) {
            return;
        }
        if (getUserVisibleHint()) {
            isVisibleFlag = true;
            onBecomeVisible();
        } else {
            isVisibleFlag = false;
            onInvisible();
        }
    }

    protected void onBecomeVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        isViewCreated = true;
        lazyLoad();
    }

    protected void lazyLoad() {
        // Loading is not one-shot: after the view exists, each switch back to visible loads again,
        // so a hint of false followed by true calls loadData a second time.
        if (!isLazyEnabled() || (isViewCreated && isVisibleFlag)) {
            loadData();
        }
    }

    /**
     * 懒加载数据
     */
    protected abstract void loadData();

    /**
     * 是否开启懒加载，默认开启
     */
    protected boolean isLazyEnabled() {
        return true;
    }
}
