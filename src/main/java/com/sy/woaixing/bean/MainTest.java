/*
 * Declares the same five fields as MainPageFirstInfo but has no accessors and only the default
 * constructor.
 */
package com.sy.woaixing.bean;

import java.util.List;

public class MainTest {

    private List<MainPageToutiaoInfo> index_toutiao;
    private List<MainPageAdInfo> index_adv;
    private List<MainPageAdInfo> recommend_adv;
    private List<MainPageStar> recommend_list;
    private String[] search_keywords;
}
