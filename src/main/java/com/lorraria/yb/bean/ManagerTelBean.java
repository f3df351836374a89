/*
 * Holds three telephone number strings: customer service, city manager and after-sale.
 */
package com.lorraria.yb.bean;

public class ManagerTelBean {
    public String customer_service_tel;
    public String city_manager_tel;
    public String after_sale_tel;
}
