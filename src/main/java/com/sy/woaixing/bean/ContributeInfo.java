package com.sy.woaixing.bean;

/*投稿列表*/

public class ContributeInfo {

}
