/*
 * Payment methods, each with a string code, and toString gives the display label. toPayType maps a
 * code back to its constant: "1", "2" and "3" match, and any other string becomes Other.
 */
package com.jalrator.hyt.util;

/**
 * 支付方式
 */
public enum PayType {
    AliPay("1"), WePay("3"), UnionPay("2"),Other("0");

    private final String status;

    PayType(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    @Override
    public String toString(){
        return (this==PayType.AliPay)?"支付宝":
                (this==PayType.WePay)?"微信":
                        (this==PayType.UnionPay)?"银联":
                                (this==PayType.Other)?"其他":"";
    }


    public static PayType toPayType(String str){

        return str.equals("1")?PayType.AliPay:str.equals("2")?PayType.UnionPay:str.equals("3")?PayType.WePay:PayType.Other;

    }


}
