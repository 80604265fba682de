package com.tordero.ggl.convenientbanner;

/**
 * 接口方法用于创建数据显示UI，此处有点类似Adapter的getView,但只是创建View
 */

public interface CBViewHolderCreator<Holder> {

    /**
     * 创建ViewHolder
     */
    public Holder createHolder();
}
