package com.cydetec.recyclerview;
public class PaginationTotalStyleManager implements Paginable { public PaginationTotalStyleManager(int s) {} public int getCurrentPage() { return 1; } public void setTotal(int t) {} }
