/*
 * Holds only the nested FeesInstallment type, whose description, amount and date are strings with
 * setters. It shares its name with com.melnolio.model.StudentFeesReport, so an import must name
 * the right package.
 */
package com.melnolio.model.search;

public class StudentFeesReport {

    public static class FeesInstallment {
        private String description;
        private String amount;
        private String dated;

        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getAmount() { return amount; }
        public void setAmount(String amount) { this.amount = amount; }
        public String getDated() { return dated; }
        public void setDated(String dated) { this.dated = dated; }
    }
}
