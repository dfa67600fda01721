/*
 * Holds the home navigation entries as DirTreeResBean.DirBean items; the list is null until set.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

public class HomeNaviBean {

    private List<DirTreeResBean.DirBean> list;

    public List<DirTreeResBean.DirBean> getList() {
        return list;
    }

    public void setList(List<DirTreeResBean.DirBean> list) {
        this.list = list;
    }
}
