/*
 * Collects numeric codes; ServiceRequestHandler matches reply bodies against the text of some of
 * them. Most fields are aliases that copy an earlier field, often through long chains, and every
 * chain ends at 0, 1, 2, 3, 4 or 10. The fields are boxed Integer objects, not compile-time
 * constants, so they cannot label switch cases.
 */
package app.login;

public class ServiceCodes {

    public static final Integer CODE_1 = 1;
    public static final Integer CODE_2 = 2;
    public static final Integer CODE_3 = 3;
    public static final Integer CODE_4 = 4;
    public static final Integer CODE_5 = 5;
    /**
     * Each alias reads a field declared above it; Java rejects a static initializer that names a
     * later static field by simple name, so reordering must keep every target above its alias.
     */
    public static final Integer CODE_1_ALIAS = CODE_1;
    public static final Integer CODE_6 = 6;
    public static final Integer CODE_7 = 7;
    public static final Integer CODE_8 = 8;
    public static final Integer CODE_12 = 12;
    public static final Integer CODE_13 = 13;
    public static final Integer CODE_14 = 14;
    public static final Integer CODE_15 = 15;
    public static final Integer CODE_16 = 16;
    public static final Integer CODE_2_ALIAS = CODE_2;
    public static final Integer CODE_0 = 0;
    public static final Integer CODE_1_ALIAS_Q = CODE_1_ALIAS;
    public static final Integer CODE_P_ALIAS = CODE_0;
    public static final Integer CODE_3_ALIAS = CODE_3;
    public static final Integer CODE_O_ALIAS = CODE_2_ALIAS;
    public static final Integer CODE_Q_ALIAS = CODE_1_ALIAS_Q;
    public static final Integer CODE_U_ALIAS = CODE_Q_ALIAS;
    public static final Integer CODE_T_ALIAS = CODE_O_ALIAS;
    public static final Integer CODE_V_ALIAS = CODE_U_ALIAS;
    public static final Integer CODE_W_ALIAS = CODE_T_ALIAS;
    public static final Integer CODE_S_ALIAS = CODE_3_ALIAS;
    /**
     * Resolves through V, U, Q and CODE_1_ALIAS_Q to 1, as do CODE_A_ALIAS_B, PROFILE_UPDATED, H,
     * J and M.
     */
    public static final Integer SUCCESS = CODE_V_ALIAS;
    public static final Integer CODE_A_ALIAS_B = SUCCESS;
    public static final Integer CODE_Y_ALIAS = CODE_W_ALIAS;
    public static final Integer CODE_Z_ALIAS = CODE_S_ALIAS;
    public static final Integer CODE_D_ALIAS = CODE_4;
    public static final Integer CODE_C_ALIAS = CODE_Y_ALIAS;
    public static final Integer CODE_D_ALIAS_G = CODE_Z_ALIAS;
    public static final Integer PROFILE_UPDATED = CODE_A_ALIAS_B;
    /**
     * Resolves through CODE_C_ALIAS, CODE_Y_ALIAS, CODE_W_ALIAS, CODE_T_ALIAS, CODE_O_ALIAS and
     * CODE_2_ALIAS to 2.
     */
    public static final Integer FAILURE = CODE_C_ALIAS;
    public static final Integer CODE_H_ALIAS = PROFILE_UPDATED;
    public static final Integer CODE_I_ALIAS = FAILURE;
    public static final Integer CODE_K_ALIAS = CODE_I_ALIAS;
    public static final Integer CODE_J_ALIAS = CODE_H_ALIAS;
    /**
     * Resolves through CODE_P_ALIAS to 0, the same value as ERROR, so the two cannot be told apart
     * by value.
     */
    public static final Integer UNKNOWN_PINCODE = CODE_P_ALIAS;
    public static final Integer CODE_G_ALIAS = CODE_D_ALIAS_G;
    public static final Integer CODE_M_ALIAS = CODE_J_ALIAS;
    public static final Integer CODE_L_ALIAS = CODE_K_ALIAS;
    public static final Integer CODE_10 = 10;
    /**
     * These four literals feed no alias chain; the negative three are the only codes below zero.
     */
    public static final Integer CODE_SERVER_ERROR = 9;
    public static final Integer CODE_PIN_REQUIRED = -10;
    public static final Integer CODE_INVALID_PASSWORD = -11;
    public static final Integer CODE_ACCOUNT_DEACTIVATED = -12;
    /**
     * Each _REF field holds 1, 2 or 3: those fed from CODE_M_ALIAS end at 1, from CODE_L_ALIAS at
     * 2, and from CODE_G_ALIAS at 3; for example CODE_T0_REF is 1 and CODE_U0_REF is 2.
     */
    public static final Integer CODE_W_REF = CODE_M_ALIAS;
    public static final Integer CODE_X_REF = CODE_W_REF;
    public static final Integer CODE_Y_REF = CODE_X_REF;
    public static final Integer CODE_Z_REF = CODE_L_ALIAS;
    public static final Integer CODE_A0_REF = CODE_Y_REF;
    public static final Integer CODE_B0_REF = CODE_Z_REF;
    public static final Integer CODE_C0_REF = CODE_G_ALIAS;
    public static final Integer CODE_D0_REF = CODE_A0_REF;
    public static final Integer CODE_E0_REF = CODE_B0_REF;
    public static final Integer CODE_F0_REF = CODE_C0_REF;
    public static final Integer CODE_G0_REF = CODE_D0_REF;
    public static final Integer CODE_H0_REF = CODE_E0_REF;
    public static final Integer CODE_I0_REF = CODE_F0_REF;
    public static final Integer CODE_J0_REF = CODE_G0_REF;
    public static final Integer CODE_K0_REF = CODE_H0_REF;
    public static final Integer CODE_L0_REF = CODE_J0_REF;
    public static final Integer CODE_M0_REF = CODE_K0_REF;
    public static final Integer CODE_N0_REF = CODE_L0_REF;
    public static final Integer CODE_O0_REF = CODE_M0_REF;
    public static final Integer CODE_P0_REF = CODE_N0_REF;
    public static final Integer CODE_Q0_REF = CODE_O0_REF;
    public static final Integer CODE_R0_REF = CODE_P0_REF;
    public static final Integer CODE_S0_REF = CODE_Q0_REF;
    public static final Integer CODE_T0_REF = CODE_R0_REF;
    public static final Integer CODE_U0_REF = CODE_S0_REF;
    /**
     * Follows CODE_I0_REF, CODE_F0_REF, CODE_C0_REF and CODE_G_ALIAS back to CODE_3, so this and
     * CODE_W0_REF are 3.
     */
    public static final Integer CODE_V0_REF = CODE_I0_REF;
    public static final Integer CODE_W0_REF = CODE_V0_REF;
    public static final Integer CODE_INVALID_REQUEST = CODE_10;
    /**
     * Equal to SUCCESS and FAILURE, 1 and 2, so a bare value of 1 or 2 reads the same under either
     * pair.
     */
    public static final Integer CODE_ENABLED = CODE_1;
    public static final Integer CODE_DISABLED = CODE_2;
    public static final Integer REQUEST_SUBMITTED = SUCCESS;
    public static final Integer REQUEST_ALREADY_SUBMITTED = CODE_W0_REF;
    // The server answers "0" when it has nothing to give (an unknown pincode, no fund-request remark).
    public static final Integer ERROR = CODE_0;
}
