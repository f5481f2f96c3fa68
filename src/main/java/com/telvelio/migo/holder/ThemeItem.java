/*
 * Wraps one list of theme beans as a single row value; the constructor stores the reference and
 * getThemes returns that same list.
 */
package com.telvelio.migo.holder;

import com.telvelio.migo.bean.home.MainTabJsonBean;

import java.util.List;

/**
 * Row value: the home themes.
 */
public class ThemeItem {
    private List<MainTabJsonBean.DataBean.ThemeListBean> themes;

    public ThemeItem(List<MainTabJsonBean.DataBean.ThemeListBean> themes) {
        this.themes = themes;
    }

    public List<MainTabJsonBean.DataBean.ThemeListBean> getThemes() {
        return themes;
    }
}
