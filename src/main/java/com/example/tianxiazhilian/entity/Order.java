/*
 * Bundles one order's id, type and status strings with the bought Article, its ServiceRecord and a
 * Settlement. Setters store references as given, so any part may be null until set. Serializing an
 * Order also serializes those three objects, so they must be serializable too.
 */
package com.example.tianxiazhilian.entity;

import java.io.Serializable;
import com.example.tianxiazhilian.model.Article;

/**
 * A bought service: the service, the shop, the coupon used and the order state.
 */
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderId;

    private String type;

    private String status;

    private Article service;

    private ServiceRecord serviceRecord;

    private Settlement settlement;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Article getService() {
        return service;
    }

    public void setService(Article service) {
        this.service = service;
    }

    public ServiceRecord getServiceRecord() {
        return serviceRecord;
    }

    public void setServiceRecord(ServiceRecord serviceRecord) {
        this.serviceRecord = serviceRecord;
    }

    public Settlement getSettlement() {
        return settlement;
    }

    public void setSettlement(Settlement settlement) {
        this.settlement = settlement;
    }
}
