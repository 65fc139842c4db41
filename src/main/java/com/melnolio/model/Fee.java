/*
 * Holds one fee type's figures together with its Tran entries.
 */
package com.melnolio.model;

import java.util.List;

public class Fee {
    private String feesType;
    /**
     * total is a String while deposit and due are Integer; unboxing a null deposit or due into an
     * int throws NullPointerException.
     */
    private String total;
    private Integer deposit;
    private Integer due;
    private List<Tran> trans;

    public String getFeesType() { return feesType; }
    public String getTotal() { return total; }
    public Integer getDeposit() { return deposit; }
    public Integer getDue() { return due; }
    public List<Tran> getTrans() { return trans; }
}
