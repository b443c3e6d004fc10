/*
 * Defines two shared Integer result codes with the values one and two.
 */
package app.login;

public class ResultCodes {

    public static final Integer CODE_ONE = 1;
    public static final Integer CODE_TWO = 2;
}
