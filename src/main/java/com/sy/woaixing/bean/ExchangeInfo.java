package com.sy.woaixing.bean;

import java.io.Serializable;

/*兑换列表*/

public class ExchangeInfo implements Serializable{

}
