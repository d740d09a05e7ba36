package com.cydetec.recyclerview;
public class LJPaginationWrappedRecyclerView { public interface OnLoadMoreListener { void onLoadMore(); } }
