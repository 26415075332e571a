package org.app.common.util;

/**
 * Checks the form of a bank account number (the account is not looked up anywhere).
 */
public class BankAccountValidator {

    /** True for 10 to 30 digits and nothing else. */
    public static boolean isValid(String account) {
        return account != null && account.matches("\\d{10,30}");
    }
}
