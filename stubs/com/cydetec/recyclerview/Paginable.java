package com.cydetec.recyclerview;
public interface Paginable {}
