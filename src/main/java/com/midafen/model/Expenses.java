/*
 * Holds one expense record of fifteen String fields that cover amounts, totals, date, status,
 * travel mode and visited place. It has only getters and no setters or constructor, so the values
 * come from the package-private fields being set directly. Amounts and totals are text, so any
 * arithmetic needs parsing first.
 */
package com.midafen.model;

public class Expenses
{
    /**
     * Every field starts as null, and a getter returns null for any field that was never filled.
     */
    String fld_approve_amount,fld_boarding_expenses,fld_daily_allowance,fld_daily_tot,fld_daily_tot_paid,
    fld_expense_date,fld_internet_expenses,fld_local_convenience,fld_lodging_expenses,
    fld_miscellaneous_expenses,fld_postage,fld_status,fld_travelling_expenses,fld_travelling_mode,fld_visited_place;

    public String getFld_approve_amount() {
        return fld_approve_amount;
    }

    public String getFld_boarding_expenses() {
        return fld_boarding_expenses;
    }

    public String getFld_daily_allowance() {
        return fld_daily_allowance;
    }

    public String getFld_daily_tot() {
        return fld_daily_tot;
    }

    public String getFld_daily_tot_paid() {
        return fld_daily_tot_paid;
    }

    public String getFld_expense_date() {
        return fld_expense_date;
    }

    public String getFld_internet_expenses() {
        return fld_internet_expenses;
    }

    public String getFld_local_convenience() {
        return fld_local_convenience;
    }

    public String getFld_lodging_expenses() {
        return fld_lodging_expenses;
    }

    public String getFld_miscellaneous_expenses() {
        return fld_miscellaneous_expenses;
    }

    public String getFld_postage() {
        return fld_postage;
    }

    public String getFld_status() {
        return fld_status;
    }

    public String getFld_travelling_expenses() {
        return fld_travelling_expenses;
    }

    public String getFld_travelling_mode() {
        return fld_travelling_mode;
    }

    public String getFld_visited_place() {
        return fld_visited_place;
    }
}
