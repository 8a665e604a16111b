package com.lannevel.box.base.baseloader;

/** A loading row a BaseRecyclerViewFragment may show under its list (getBottomLoadingView). */
public interface ILoadingView {
}
