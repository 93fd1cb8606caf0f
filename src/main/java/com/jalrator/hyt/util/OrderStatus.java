/*
 * Order-status codes as int constants, plus a static map from those codes to display labels.
 * Lookups take the code as a string and add the "OrderStatus" prefix, so Wait_Pay (2) must be
 * passed as "2"; an unknown code yields null.
 */
package com.jalrator.hyt.util;

import java.util.HashMap;
import java.util.Map;

//竞价状态表
public class OrderStatus {
    public static final int Compelete = 6;//已完成
    public static final int Delay_Confirm = 5;//延迟收货
    public static final int Wait_Confirm = 4;//待收货单
    public static final int Wait_Shipping= 3;//待发车
    public static final int Wait_Pay=2;//待付款
    public static final int  Wait_Accept =1; //待应价
    public static final int Rated = 7;//已评价
    public static final int Wait_Quote = 0;//待竞价单
    public static final String OrderStatus = "OrderStatus";

    /**
     * Map集合
     */
    public static final Map<String, String> OS_MAP;

    static {
        OS_MAP = new HashMap<String, String>();
        getEnumType();
    }


    /**
     * 状态枚举
     */
    private static void getEnumType(){

        OS_MAP.put("OrderStatus0", "待竞价");
        OS_MAP.put("OrderStatus1", "待应价");
        OS_MAP.put("OrderStatus2", "待付款");
        OS_MAP.put("OrderStatus3", "待发车");
        OS_MAP.put("OrderStatus4", "待收货");
        OS_MAP.put("OrderStatus5", "延迟收货");
        OS_MAP.put("OrderStatus6", "已完成");
        OS_MAP.put("OrderStatus7", "已评价");

    }

    /**
     * 获取状态文本描述
     * @param key
     * @return
     */
    public static String getOrderStatusText(String key)
    {
        return OS_MAP.get("OrderStatus"+key);
    }

    /**
     * 获取订单状态描述文本
     * @param key
     * @return
     */
    public static String getOrderStatusFullText(String key) {
        // The prefix text is always added, so an unknown code produces that prefix followed by the
        // word null.
        return "订单状态:" + OS_MAP.get("OrderStatus"+key);
    }
}
