/*
 * Prints the multiples of 7 from 7 to 49, then prints their sum, 196.
 */
package com.ObteRa.obtera.utils;

public class TestClass {
    public static void main(String[] args) {
        int i = 1;
        int sum = 0;
        do {
            sum+=7*i;
            System.out.println("7的倍数为:"+7*i);
            i++;
        } while (7*i<=50);
        System.out.println("1~50之间7的倍数之和为："+sum);
    }
}
