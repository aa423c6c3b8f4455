/*
 * Supplies int resource ids as static final fields in two forms: literal values arranged in groups
 * that share a letter-and-digit naming pattern, and aliases whose values come from the generated
 * R.string class. The class has no methods and no mutable state, so using it means reading a
 * field. Literal fields are compile-time constants, so javac copies their values into every class
 * that reads them, and editing one takes effect only in callers that are recompiled. Alias fields
 * always equal their R field, so they follow any change to R without edits here. Upper-case groups
 * are declared first, yet in every letter-and-digit pairing the lower-case fields hold the smaller
 * values.
 */
package app.resources;

import com.fennevan.npsale.R;

/** Android resource ids. */
public final class ResourceIds {
    /**
     * RES_A to RES_Z hold 26 consecutive values, from 2131755063 up to 2131755088, each one above
     * the letter before it; for example, RES_D is RES_A + 3 = 2131755066. Changing one value does
     * not shift the others, because every value is a separate literal.
     */
    public static final int RES_A = 2131755063;

    public static final int RES_B = 2131755064;

    public static final int RES_C = 2131755065;

    public static final int RES_D = 2131755066;

    public static final int RES_E = 2131755067;

    public static final int RES_F = 2131755068;

    public static final int RES_G = 2131755069;

    public static final int RES_H = 2131755070;

    public static final int RES_I = 2131755071;

    public static final int RES_J = 2131755072;

    public static final int RES_K = 2131755073;

    public static final int RES_L = 2131755074;

    public static final int RES_M = 2131755075;

    public static final int RES_N = 2131755076;

    public static final int RES_O = 2131755077;

    public static final int RES_P = 2131755078;

    public static final int RES_Q = 2131755079;

    public static final int RES_R = 2131755080;

    public static final int RES_S = 2131755081;

    public static final int RES_T = 2131755082;

    public static final int RES_U = 2131755083;

    public static final int RES_V = 2131755084;

    public static final int RES_W = 2131755085;

    public static final int RES_X = 2131755086;

    public static final int RES_Y = 2131755087;

    public static final int RES_Z = 2131755088;

    /**
     * The lower-case group res_a to res_z spans 2131755008 to 2131755062 and lies entirely below
     * RES_A, even though it is declared after it; res_z is exactly RES_A - 1. Unlike the group
     * above, its values skip numbers, so a value here cannot be worked out from the letter's
     * position.
     */
    public static final int res_a = 2131755008;

    public static final int res_b = 2131755009;

    public static final int res_c = 2131755010;

    public static final int res_d = 2131755011;

    public static final int res_e = 2131755012;

    public static final int res_f = 2131755013;

    /**
     * res_g jumps by two from res_f (2131755013 to 2131755015), so 2131755014, and likewise
     * 2131755016 and 2131755017 before res_h, are held by no literal in this class.
     */
    public static final int res_g = 2131755015;

    public static final int res_h = 2131755018;

    public static final int res_i = 2131755026;

    public static final int res_j = 2131755029;

    /**
     * This is the widest step in this group: res_j is 2131755029 and res_k is 2131755041, a step
     * of 12. After it, res_k to res_m run consecutively.
     */
    public static final int res_k = 2131755041;

    public static final int res_l = 2131755042;

    public static final int res_m = 2131755043;

    public static final int res_n = 2131755045;

    public static final int res_o = 2131755047;

    public static final int res_p = 2131755048;

    public static final int res_q = 2131755049;

    public static final int res_r = 2131755052;

    /**
     * From res_s (2131755055) onward the literals form one unbroken run of 154 values through
     * res_p2 (2131755208). The run crosses the RES, res_*0, RES_*0, res_*1 and RES_*1 groups in
     * between: 8 + 26 × 5 + 16 = 154.
     */
    public static final int res_s = 2131755055;

    public static final int res_t = 2131755056;

    public static final int res_u = 2131755057;

    public static final int res_v = 2131755058;

    public static final int res_w = 2131755059;

    public static final int res_x = 2131755060;

    public static final int res_y = 2131755061;

    public static final int res_z = 2131755062;

    /**
     * RES_A0 to RES_Z0 cover 2131755115 to 2131755140 with no gaps. RES_A0 is one above res_z0,
     * which is declared in the block below.
     */
    public static final int RES_A0 = 2131755115;

    public static final int RES_B0 = 2131755116;

    public static final int RES_C0 = 2131755117;

    public static final int RES_D0 = 2131755118;

    public static final int RES_E0 = 2131755119;

    public static final int RES_F0 = 2131755120;

    public static final int RES_G0 = 2131755121;

    public static final int RES_H0 = 2131755122;

    public static final int RES_I0 = 2131755123;

    public static final int RES_J0 = 2131755124;

    public static final int RES_K0 = 2131755125;

    public static final int RES_L0 = 2131755126;

    public static final int RES_M0 = 2131755127;

    public static final int RES_N0 = 2131755128;

    public static final int RES_O0 = 2131755129;

    public static final int RES_P0 = 2131755130;

    public static final int RES_Q0 = 2131755131;

    public static final int RES_R0 = 2131755132;

    public static final int RES_S0 = 2131755133;

    public static final int RES_T0 = 2131755134;

    public static final int RES_U0 = 2131755135;

    public static final int RES_V0 = 2131755136;

    public static final int RES_W0 = 2131755137;

    public static final int RES_X0 = 2131755138;

    public static final int RES_Y0 = 2131755139;

    public static final int RES_Z0 = 2131755140;

    /**
     * res_a0 to res_z0 cover 2131755089 to 2131755114 with no gaps and continue directly from
     * RES_Z. By value, this block therefore comes before the RES_*0 block declared above it.
     */
    public static final int res_a0 = 2131755089;

    public static final int res_b0 = 2131755090;

    public static final int res_c0 = 2131755091;

    public static final int res_d0 = 2131755092;

    public static final int res_e0 = 2131755093;

    public static final int res_f0 = 2131755094;

    public static final int res_g0 = 2131755095;

    public static final int res_h0 = 2131755096;

    public static final int res_i0 = 2131755097;

    public static final int res_j0 = 2131755098;

    public static final int res_k0 = 2131755099;

    public static final int res_l0 = 2131755100;

    public static final int res_m0 = 2131755101;

    public static final int res_n0 = 2131755102;

    public static final int res_o0 = 2131755103;

    public static final int res_p0 = 2131755104;

    public static final int res_q0 = 2131755105;

    public static final int res_r0 = 2131755106;

    public static final int res_s0 = 2131755107;

    public static final int res_t0 = 2131755108;

    public static final int res_u0 = 2131755109;

    public static final int res_v0 = 2131755110;

    public static final int res_w0 = 2131755111;

    public static final int res_x0 = 2131755112;

    public static final int res_y0 = 2131755113;

    public static final int res_z0 = 2131755114;

    /**
     * RES_A1 to RES_Z1 cover 2131755167 to 2131755192 without gaps, starting one above res_z1
     * (2131755166). A value here is RES_A1 plus the letter's position, e.g. RES_K1 = 2131755167 +
     * 10 = 2131755177.
     */
    public static final int RES_A1 = 2131755167;

    public static final int RES_B1 = 2131755168;

    public static final int RES_C1 = 2131755169;

    public static final int RES_D1 = 2131755170;

    public static final int RES_E1 = 2131755171;

    public static final int RES_F1 = 2131755172;

    public static final int RES_G1 = 2131755173;

    public static final int RES_H1 = 2131755174;

    public static final int RES_I1 = 2131755175;

    public static final int RES_J1 = 2131755176;

    public static final int RES_K1 = 2131755177;

    public static final int RES_L1 = 2131755178;

    public static final int RES_M1 = 2131755179;

    public static final int RES_N1 = 2131755180;

    public static final int RES_O1 = 2131755181;

    public static final int RES_P1 = 2131755182;

    public static final int RES_Q1 = 2131755183;

    public static final int RES_R1 = 2131755184;

    public static final int RES_S1 = 2131755185;

    public static final int RES_T1 = 2131755186;

    public static final int RES_U1 = 2131755187;

    public static final int RES_V1 = 2131755188;

    public static final int RES_W1 = 2131755189;

    public static final int RES_X1 = 2131755190;

    public static final int RES_Y1 = 2131755191;

    public static final int RES_Z1 = 2131755192;

    /**
     * res_a1 to res_z1 cover 2131755141 to 2131755166 without gaps, starting one above RES_Z0
     * (2131755140).
     */
    public static final int res_a1 = 2131755141;

    public static final int res_b1 = 2131755142;

    public static final int res_c1 = 2131755143;

    public static final int res_d1 = 2131755144;

    public static final int res_e1 = 2131755145;

    public static final int res_f1 = 2131755146;

    public static final int res_g1 = 2131755147;

    public static final int res_h1 = 2131755148;

    public static final int res_i1 = 2131755149;

    public static final int res_j1 = 2131755150;

    public static final int res_k1 = 2131755151;

    public static final int res_l1 = 2131755152;

    public static final int res_m1 = 2131755153;

    public static final int res_n1 = 2131755154;

    public static final int res_o1 = 2131755155;

    public static final int res_p1 = 2131755156;

    public static final int res_q1 = 2131755157;

    public static final int res_r1 = 2131755158;

    public static final int res_s1 = 2131755159;

    public static final int res_t1 = 2131755160;

    public static final int res_u1 = 2131755161;

    public static final int res_v1 = 2131755162;

    public static final int res_w1 = 2131755163;

    public static final int res_x1 = 2131755164;

    public static final int res_y1 = 2131755165;

    public static final int res_z1 = 2131755166;

    /**
     * RES_A2 opens at 2131755392, six above res_z2 (2131755386). From here the upper-case values
     * are no longer consecutive: RES_C2 is 2131755401, while RES_D2 is 2131755426.
     */
    public static final int RES_A2 = 2131755392;

    public static final int RES_B2 = 2131755400;

    public static final int RES_C2 = 2131755401;

    public static final int RES_D2 = 2131755426;

    public static final int RES_E2 = 2131755430;

    public static final int RES_F2 = 2131755431;

    public static final int RES_G2 = 2131755432;

    public static final int RES_H2 = 2131755444;

    public static final int RES_I2 = 2131755452;

    public static final int RES_J2 = 2131755454;

    public static final int RES_K2 = 2131755455;

    public static final int RES_L2 = 2131755456;

    public static final int RES_M2 = 2131755457;

    public static final int RES_N2 = 2131755459;

    public static final int RES_O2 = 2131755462;

    public static final int RES_P2 = 2131755463;

    public static final int RES_Q2 = 2131755465;

    public static final int RES_R2 = 2131755472;

    public static final int RES_S2 = 2131755473;

    public static final int RES_T2 = 2131755474;

    public static final int RES_U2 = 2131755476;

    public static final int RES_V2 = 2131755479;

    public static final int RES_W2 = 2131755482;

    /**
     * RES_X2 to RES_Z2 close this group at 2131755492, one below res_a3.
     */
    public static final int RES_X2 = 2131755490;

    public static final int RES_Y2 = 2131755491;

    public static final int RES_Z2 = 2131755492;

    /**
     * res_a2 to res_p2 are consecutive, 2131755193 to 2131755208, which ends the unbroken run that
     * began at res_s. res_q2 then skips 2131755209.
     */
    public static final int res_a2 = 2131755193;

    public static final int res_b2 = 2131755194;

    public static final int res_c2 = 2131755195;

    public static final int res_d2 = 2131755196;

    public static final int res_e2 = 2131755197;

    public static final int res_f2 = 2131755198;

    public static final int res_g2 = 2131755199;

    public static final int res_h2 = 2131755200;

    public static final int res_i2 = 2131755201;

    public static final int res_j2 = 2131755202;

    public static final int res_k2 = 2131755203;

    public static final int res_l2 = 2131755204;

    public static final int res_m2 = 2131755205;

    public static final int res_n2 = 2131755206;

    public static final int res_o2 = 2131755207;

    public static final int res_p2 = 2131755208;

    public static final int res_q2 = 2131755210;

    public static final int res_r2 = 2131755211;

    public static final int res_s2 = 2131755221;

    public static final int res_t2 = 2131755233;

    public static final int res_u2 = 2131755242;

    public static final int res_v2 = 2131755254;

    public static final int res_w2 = 2131755265;

    public static final int res_x2 = 2131755298;

    public static final int res_y2 = 2131755299;

    /**
     * res_z2 is 2131755386, 87 above res_y2 (2131755299). This is the largest step between
     * neighbouring letters in any group of this class.
     */
    public static final int res_z2 = 2131755386;

    /**
     * RES_A3 at 2131755526 directly follows res_z3 (2131755525). Within this group the steps vary
     * from 1 up to 39, the latter from RES_I3 (2131755565) to RES_J3 (2131755604).
     */
    public static final int RES_A3 = 2131755526;

    public static final int RES_B3 = 2131755527;

    public static final int RES_C3 = 2131755529;

    public static final int RES_D3 = 2131755530;

    public static final int RES_E3 = 2131755531;

    public static final int RES_F3 = 2131755532;

    public static final int RES_G3 = 2131755533;

    public static final int RES_H3 = 2131755535;

    public static final int RES_I3 = 2131755565;

    public static final int RES_J3 = 2131755604;

    /**
     * RES_K3 to RES_T3 are ten consecutive values, 2131755612 to 2131755621. RES_U3 then skips
     * 2131755622.
     */
    public static final int RES_K3 = 2131755612;

    public static final int RES_L3 = 2131755613;

    public static final int RES_M3 = 2131755614;

    public static final int RES_N3 = 2131755615;

    public static final int RES_O3 = 2131755616;

    public static final int RES_P3 = 2131755617;

    public static final int RES_Q3 = 2131755618;

    public static final int RES_R3 = 2131755619;

    public static final int RES_S3 = 2131755620;

    public static final int RES_T3 = 2131755621;

    public static final int RES_U3 = 2131755623;

    public static final int RES_V3 = 2131755624;

    public static final int RES_W3 = 2131755625;

    public static final int RES_X3 = 2131755626;

    public static final int RES_Y3 = 2131755630;

    public static final int RES_Z3 = 2131755633;

    /**
     * res_a3 at 2131755493 is one above RES_Z2. res_a3 to res_m3 run consecutively up to
     * 2131755505 before the gaps start at res_n3.
     */
    public static final int res_a3 = 2131755493;

    public static final int res_b3 = 2131755494;

    public static final int res_c3 = 2131755495;

    public static final int res_d3 = 2131755496;

    public static final int res_e3 = 2131755497;

    public static final int res_f3 = 2131755498;

    public static final int res_g3 = 2131755499;

    public static final int res_h3 = 2131755500;

    public static final int res_i3 = 2131755501;

    public static final int res_j3 = 2131755502;

    public static final int res_k3 = 2131755503;

    public static final int res_l3 = 2131755504;

    public static final int res_m3 = 2131755505;

    public static final int res_n3 = 2131755507;

    public static final int res_o3 = 2131755510;

    public static final int res_p3 = 2131755511;

    public static final int res_q3 = 2131755512;

    public static final int res_r3 = 2131755513;

    public static final int res_s3 = 2131755514;

    /**
     * res_t3 steps by five from res_s3 (2131755514 to 2131755519). res_t3 to res_z3 are then
     * consecutive up to 2131755525.
     */
    public static final int res_t3 = 2131755519;

    public static final int res_u3 = 2131755520;

    public static final int res_v3 = 2131755521;

    public static final int res_w3 = 2131755522;

    public static final int res_x3 = 2131755523;

    public static final int res_y3 = 2131755524;

    public static final int res_z3 = 2131755525;

    /**
     * RES_A4 at 2131755733 is one above res_z4. In this group RES_E4 to RES_T4 form the longest
     * consecutive stretch, sixteen values from 2131755757 to 2131755772.
     */
    public static final int RES_A4 = 2131755733;

    public static final int RES_B4 = 2131755736;

    public static final int RES_C4 = 2131755740;

    public static final int RES_D4 = 2131755753;

    public static final int RES_E4 = 2131755757;

    public static final int RES_F4 = 2131755758;

    public static final int RES_G4 = 2131755759;

    public static final int RES_H4 = 2131755760;

    public static final int RES_I4 = 2131755761;

    public static final int RES_J4 = 2131755762;

    public static final int RES_K4 = 2131755763;

    public static final int RES_L4 = 2131755764;

    public static final int RES_M4 = 2131755765;

    public static final int RES_N4 = 2131755766;

    public static final int RES_O4 = 2131755767;

    public static final int RES_P4 = 2131755768;

    public static final int RES_Q4 = 2131755769;

    public static final int RES_R4 = 2131755770;

    public static final int RES_S4 = 2131755771;

    public static final int RES_T4 = 2131755772;

    public static final int RES_U4 = 2131755779;

    public static final int RES_V4 = 2131755787;

    public static final int RES_W4 = 2131755788;

    public static final int RES_X4 = 2131755789;

    public static final int RES_Y4 = 2131755790;

    public static final int RES_Z4 = 2131755792;

    /**
     * res_a4 is 2131755635, two above RES_Z3 (2131755633), so 2131755634 lies between the two
     * groups and is held by no literal.
     */
    public static final int res_a4 = 2131755635;

    public static final int res_b4 = 2131755637;

    public static final int res_c4 = 2131755638;

    public static final int res_d4 = 2131755640;

    public static final int res_e4 = 2131755641;

    public static final int res_f4 = 2131755651;

    public static final int res_g4 = 2131755653;

    public static final int res_h4 = 2131755654;

    public static final int res_i4 = 2131755655;

    public static final int res_j4 = 2131755656;

    public static final int res_k4 = 2131755657;

    public static final int res_l4 = 2131755658;

    public static final int res_m4 = 2131755662;

    public static final int res_n4 = 2131755663;

    /**
     * res_o4 jumps to 2131755700, 37 above res_n4 (2131755663), which is the largest step in this
     * group.
     */
    public static final int res_o4 = 2131755700;

    public static final int res_p4 = 2131755706;

    public static final int res_q4 = 2131755708;

    public static final int res_r4 = 2131755709;

    public static final int res_s4 = 2131755710;

    public static final int res_t4 = 2131755711;

    public static final int res_u4 = 2131755712;

    public static final int res_v4 = 2131755721;

    public static final int res_w4 = 2131755722;

    public static final int res_x4 = 2131755727;

    public static final int res_y4 = 2131755728;

    public static final int res_z4 = 2131755732;

    /**
     * Only seven fields, res_a5 to res_g5, carry the suffix 5. They span 2131755794 to 2131755802,
     * just above RES_Z4 (2131755792), and no upper-case group follows them.
     */
    public static final int res_a5 = 2131755794;

    public static final int res_b5 = 2131755795;

    public static final int res_c5 = 2131755796;

    public static final int res_d5 = 2131755798;

    public static final int res_e5 = 2131755799;

    public static final int res_f5 = 2131755800;

    /**
     * res_g5, 2131755802, is the highest literal. With it the class holds 319 literal ids, twelve
     * groups of 26 plus these seven, and all are distinct, since reading the groups in value order
     * gives a strictly rising sequence from 2131755008.
     */
    public static final int res_g5 = 2131755802;

    /** String resources, aliases of the generated R. */
    public static final int SERVER_OUTAGE = R.string.server_outage;
    /**
     * Alias names do not always match the R name: this field is camel case for
     * R.string.api_error_with_code, while others keep the R spelling, so trace a string by its R
     * name. From SERVER_OUTAGE to the end, the aliases follow the ASCII order of the field name,
     * with capitals before lower case, which puts SERVER_OUTAGE first.
     */
    public static final int apiErrorWithCode = R.string.api_error_with_code;
    public static final int bluetooth_permission_denied = R.string.bluetooth_permission_denied;
    public static final int btn_allow = R.string.btn_allow;
    public static final int btn_exit = R.string.btn_exit;
    public static final int btn_skip = R.string.btn_skip;
    public static final int btn_stay = R.string.btn_stay;
    public static final int btn_update_config = R.string.btn_update_config;
    public static final int btn_upgrade_fw = R.string.btn_upgrade_fw;
    /**
     * cancel, cancelledByUser and labelCancel each read a different R string (cancel,
     * cancelled_by_user, label_cancel), so choosing one over another changes which resource is
     * used, not just the name.
     */
    public static final int cancel = R.string.cancel;
    public static final int cancelledByUser = R.string.cancelled_by_user;
    public static final int cannot_exit_now = R.string.cannot_exit_now;
    /**
     * confirmTitle sorts before confirm_exit because 'T' has a lower ASCII code than '_'. The same
     * rule places every camel-case alias ahead of a snake-case one that shares its prefix.
     */
    public static final int confirmTitle = R.string.confirm_title;
    public static final int confirm_exit = R.string.confirm_exit;
    public static final int contact_email_format = R.string.contact_email_format;
    public static final int count_message_format = R.string.count_message_format;
    public static final int countdown_format = R.string.countdown_format;
    public static final int default_message = R.string.default_message;
    public static final int dialogDefaultMessage = R.string.dialog_default_message;
    public static final int dialogDefaultTitle = R.string.dialog_default_title;
    public static final int dialogNoButton = R.string.dialog_no_button;
    public static final int emvConfigDownloadFailed = R.string.emv_config_download_failed;
    public static final int emvConfigLoadFailed = R.string.emv_config_load_failed;
    public static final int enable_gps_message = R.string.enable_gps_message;
    /**
     * The camel-case error aliases run from errorBuildEmv to errorWithCode, and all of them come
     * before error_1, since an upper-case letter sorts below the underscore.
     */
    public static final int errorBuildEmv = R.string.error_build_emv;
    public static final int errorCodeLabel = R.string.error_code_label;
    public static final int errorEmptyCard = R.string.error_empty_card;
    public static final int errorEmvDeclined = R.string.error_emv_declined;
    public static final int errorGeneral = R.string.error_general;
    /**
     * errorHttpStatus reads R.string.error_http_status_code, not R.string.error_http_status. The
     * latter has its own alias, error_http_status, further down, so the two names reach different
     * strings.
     */
    public static final int errorHttpStatus = R.string.error_http_status_code;
    public static final int errorKeyUpdate = R.string.error_key_update;
    public static final int errorNetwork = R.string.error_network;
    public static final int errorNfcDeclined = R.string.error_nfc_declined;
    public static final int errorNoIcc = R.string.error_no_icc;
    public static final int errorNoPin = R.string.error_no_pin;
    public static final int errorParse = R.string.error_parse;
    public static final int errorPermissionDenied = R.string.error_permission_denied;
    public static final int errorPinCancel = R.string.error_pin_cancel;
    public static final int errorPinLocked = R.string.error_pin_locked;
    public static final int errorPinTimeout = R.string.error_pin_timeout;
    public static final int errorPinUnknown = R.string.error_pin_unknown;
    public static final int errorPinWrong = R.string.error_pin_wrong;
    public static final int errorPosResponse = R.string.error_pos_response;
    /**
     * errorPrePayMissing reads R.string.error_pre_pay_missing, while error_missing_pre_pay below
     * reads R.string.error_missing_pre_pay; these are two resources. The same split holds for
     * errorUdidMissing and error_missing_udid.
     */
    public static final int errorPrePayMissing = R.string.error_pre_pay_missing;
    public static final int errorServer = R.string.error_server;
    public static final int errorTimeout = R.string.error_timeout;
    public static final int errorTransactionDeclined = R.string.error_transaction_declined;
    public static final int errorUdidMissing = R.string.error_udid_missing;
    public static final int errorUnknown = R.string.error_unknown;
    public static final int errorWithCode = R.string.error_with_code;
    /**
     * The numbered aliases sort as text rather than by number, so error_10 through error_10011 sit
     * between error_1 and error_11, and error_2 follows error_19000. Each one copies the R.string
     * field whose name carries the same suffix.
     */
    public static final int error_1 = R.string.error_1;
    public static final int error_10 = R.string.error_10;
    public static final int error_10002 = R.string.error_10002;
    public static final int error_10004 = R.string.error_10004;
    public static final int error_10006 = R.string.error_10006;
    public static final int error_10007 = R.string.error_10007;
    public static final int error_10008 = R.string.error_10008;
    public static final int error_10009 = R.string.error_10009;
    public static final int error_10010 = R.string.error_10010;
    public static final int error_10011 = R.string.error_10011;
    public static final int error_11 = R.string.error_11;
    public static final int error_12 = R.string.error_12;
    public static final int error_13 = R.string.error_13;
    public static final int error_14 = R.string.error_14;
    public static final int error_14001 = R.string.error_14001;
    public static final int error_15 = R.string.error_15;
    public static final int error_16 = R.string.error_16;
    public static final int error_17 = R.string.error_17;
    public static final int error_17000 = R.string.error_17000;
    public static final int error_18 = R.string.error_18;
    public static final int error_19 = R.string.error_19;
    public static final int error_19000 = R.string.error_19000;
    public static final int error_2 = R.string.error_2;
    public static final int error_20 = R.string.error_20;
    public static final int error_20000 = R.string.error_20000;
    /**
     * error_20001 precedes error_2001 because the two strings first differ at their fourth digit,
     * where '0' sorts below '1'.
     */
    public static final int error_20001 = R.string.error_20001;
    public static final int error_2001 = R.string.error_2001;
    public static final int error_2002 = R.string.error_2002;
    public static final int error_2004 = R.string.error_2004;
    public static final int error_2012 = R.string.error_2012;
    public static final int error_21 = R.string.error_21;
    public static final int error_22 = R.string.error_22;
    public static final int error_23 = R.string.error_23;
    public static final int error_24 = R.string.error_24;
    public static final int error_25 = R.string.error_25;
    public static final int error_26 = R.string.error_26;
    public static final int error_27 = R.string.error_27;
    public static final int error_28 = R.string.error_28;
    public static final int error_29 = R.string.error_29;
    public static final int error_3 = R.string.error_3;
    public static final int error_30 = R.string.error_30;
    public static final int error_30001 = R.string.error_30001;
    public static final int error_30002 = R.string.error_30002;
    public static final int error_3011 = R.string.error_3011;
    public static final int error_3012 = R.string.error_3012;
    public static final int error_3020 = R.string.error_3020;
    public static final int error_3021 = R.string.error_3021;
    public static final int error_3030 = R.string.error_3030;
    public static final int error_3031 = R.string.error_3031;
    public static final int error_3032 = R.string.error_3032;
    public static final int error_3033 = R.string.error_3033;
    public static final int error_3040 = R.string.error_3040;
    public static final int error_3041 = R.string.error_3041;
    public static final int error_3042 = R.string.error_3042;
    public static final int error_3043 = R.string.error_3043;
    public static final int error_3044 = R.string.error_3044;
    public static final int error_3045 = R.string.error_3045;
    public static final int error_31 = R.string.error_31;
    public static final int error_32 = R.string.error_32;
    public static final int error_33 = R.string.error_33;
    public static final int error_34 = R.string.error_34;
    public static final int error_35 = R.string.error_35;
    public static final int error_36 = R.string.error_36;
    public static final int error_37 = R.string.error_37;
    public static final int error_38 = R.string.error_38;
    public static final int error_39 = R.string.error_39;
    public static final int error_4 = R.string.error_4;
    public static final int error_40 = R.string.error_40;
    public static final int error_41 = R.string.error_41;
    public static final int error_42 = R.string.error_42;
    public static final int error_43 = R.string.error_43;
    public static final int error_44 = R.string.error_44;
    public static final int error_45 = R.string.error_45;
    public static final int error_46 = R.string.error_46;
    public static final int error_47 = R.string.error_47;
    public static final int error_48 = R.string.error_48;
    public static final int error_49 = R.string.error_49;
    public static final int error_5 = R.string.error_5;
    public static final int error_50 = R.string.error_50;
    public static final int error_5010 = R.string.error_5010;
    public static final int error_5011 = R.string.error_5011;
    public static final int error_5012 = R.string.error_5012;
    public static final int error_5013 = R.string.error_5013;
    public static final int error_5014 = R.string.error_5014;
    public static final int error_5020 = R.string.error_5020;
    public static final int error_51 = R.string.error_51;
    public static final int error_5110 = R.string.error_5110;
    public static final int error_5111 = R.string.error_5111;
    public static final int error_5112 = R.string.error_5112;
    public static final int error_5114 = R.string.error_5114;
    public static final int error_5115 = R.string.error_5115;
    public static final int error_5116 = R.string.error_5116;
    public static final int error_5120 = R.string.error_5120;
    public static final int error_5131 = R.string.error_5131;
    public static final int error_5132 = R.string.error_5132;
    public static final int error_52 = R.string.error_52;
    public static final int error_53 = R.string.error_53;
    public static final int error_54 = R.string.error_54;
    public static final int error_55 = R.string.error_55;
    public static final int error_5555 = R.string.error_5555;
    public static final int error_56 = R.string.error_56;
    public static final int error_57 = R.string.error_57;
    public static final int error_58 = R.string.error_58;
    public static final int error_59 = R.string.error_59;
    public static final int error_6 = R.string.error_6;
    public static final int error_60 = R.string.error_60;
    public static final int error_60000 = R.string.error_60000;
    public static final int error_61 = R.string.error_61;
    public static final int error_62 = R.string.error_62;
    public static final int error_63 = R.string.error_63;
    public static final int error_64 = R.string.error_64;
    public static final int error_65 = R.string.error_65;
    public static final int error_66 = R.string.error_66;
    public static final int error_67 = R.string.error_67;
    public static final int error_68 = R.string.error_68;
    public static final int error_69 = R.string.error_69;
    public static final int error_7 = R.string.error_7;
    public static final int error_70 = R.string.error_70;
    public static final int error_71 = R.string.error_71;
    public static final int error_72 = R.string.error_72;
    public static final int error_73 = R.string.error_73;
    public static final int error_74 = R.string.error_74;
    public static final int error_75 = R.string.error_75;
    public static final int error_76 = R.string.error_76;
    /**
     * No alias named error_77 sits between error_76 and error_78, so the two-digit codes are not a
     * continuous range. The same holds for 79 to 88 before error_89, and for 98 before error_99.
     */
    public static final int error_78 = R.string.error_78;
    public static final int error_8 = R.string.error_8;
    public static final int error_8090 = R.string.error_8090;
    public static final int error_8091 = R.string.error_8091;
    public static final int error_8092 = R.string.error_8092;
    public static final int error_8093 = R.string.error_8093;
    public static final int error_8101 = R.string.error_8101;
    public static final int error_8102 = R.string.error_8102;
    public static final int error_8103 = R.string.error_8103;
    public static final int error_8104 = R.string.error_8104;
    public static final int error_89 = R.string.error_89;
    public static final int error_9 = R.string.error_9;
    public static final int error_90 = R.string.error_90;
    public static final int error_9001 = R.string.error_9001;
    public static final int error_9002 = R.string.error_9002;
    public static final int error_9010 = R.string.error_9010;
    public static final int error_9011 = R.string.error_9011;
    public static final int error_9012 = R.string.error_9012;
    public static final int error_9013 = R.string.error_9013;
    public static final int error_91 = R.string.error_91;
    public static final int error_92 = R.string.error_92;
    public static final int error_93 = R.string.error_93;
    public static final int error_94 = R.string.error_94;
    public static final int error_95 = R.string.error_95;
    public static final int error_96 = R.string.error_96;
    public static final int error_97 = R.string.error_97;
    public static final int error_99 = R.string.error_99;
    /**
     * error_default and the snake-case error_ names after it follow the numbered ones because
     * lower-case letters sort above digits.
     */
    public static final int error_default = R.string.error_default;
    /**
     * error_http_status reads R.string.error_http_status, which is a different resource from
     * R.string.error_http_status_code behind errorHttpStatus.
     */
    public static final int error_http_status = R.string.error_http_status;
    public static final int error_invalid_amount = R.string.error_invalid_amount;
    public static final int error_invalid_email = R.string.error_invalid_email;
    /**
     * error_message_with_code, errorWithCode, error_title_with_code and apiErrorWithCode each
     * point at their own R string; none is an alias of another.
     */
    public static final int error_message_with_code = R.string.error_message_with_code;
    public static final int error_missing_pre_pay = R.string.error_missing_pre_pay;
    public static final int error_missing_tx_id = R.string.error_missing_tx_id;
    public static final int error_missing_udid = R.string.error_missing_udid;
    public static final int error_missing_user_id = R.string.error_missing_user_id;
    public static final int error_title = R.string.error_title;
    public static final int error_title_with_code = R.string.error_title_with_code;
    public static final int firmwareDownloadFailed = R.string.firmware_download_failed;
    public static final int firmwareNotFound = R.string.firmware_not_found;
    public static final int hotline_format = R.string.hotline_format;
    public static final int labelCancel = R.string.label_cancel;
    public static final int labelClear = R.string.label_clear;
    public static final int labelConfirm = R.string.label_confirm;
    public static final int labelHint = R.string.label_hint;
    public static final int labelUpTip = R.string.label_up_tip;
    /**
     * lo_error sorts before loading because '_' is below 'a'. lo_error_network is a separate
     * resource from errorNetwork and noNetworkMessage.
     */
    public static final int lo_error = R.string.lo_error;
    public static final int lo_error_network = R.string.lo_error_network;
    public static final int loading = R.string.loading;
    public static final int loading_message = R.string.loading_message;
    public static final int location_permission_denied = R.string.location_permission_denied;
    public static final int loginFailed = R.string.login_failed;
    public static final int loginLevel2Error = R.string.login_level2_error;
    public static final int msgEnterPin = R.string.msg_enter_pin;
    public static final int msgFallback = R.string.msg_fallback;
    public static final int msgReenterPin = R.string.msg_reenter_pin;
    public static final int msgRestart = R.string.msg_restart;
    public static final int msg_sign_required = R.string.msg_sign_required;
    public static final int name_text = R.string.name_text;
    public static final int noNetworkMessage = R.string.no_network_message;
    public static final int ok = R.string.ok;
    public static final int onApiFail = R.string.on_api_fail;
    public static final int openSettings = R.string.open_settings;
    public static final int pan_text = R.string.pan_text;
    public static final int please_wait = R.string.please_wait;
    public static final int processing_transaction = R.string.processing_transaction;
    public static final int processing_transaction_note = R.string.processing_transaction_note;
    public static final int reader_connected = R.string.reader_connected;
    public static final int reader_disconnected = R.string.reader_disconnected;
    public static final int retryMessage = R.string.retry_message;
    public static final int retryPrompt = R.string.retry_prompt;
    public static final int retryTitle = R.string.retry_title;
    public static final int sending_data = R.string.sending_data;
    public static final int sending_data_note = R.string.sending_data_note;
    public static final int serverErrorDefault = R.string.server_error_default;
    public static final int signature_label = R.string.signature_label;
    /**
     * The stage_ aliases, stage_checking to stage_use_card_lite, each read the R.string field of
     * the same name. stage_connect_reader and stage_connecting_reader are two distinct resources,
     * as are stage_use_card and stage_use_card_lite.
     */
    public static final int stage_checking = R.string.stage_checking;
    public static final int stage_connect_reader = R.string.stage_connect_reader;
    public static final int stage_connecting_reader = R.string.stage_connecting_reader;
    public static final int stage_input_pin = R.string.stage_input_pin;
    public static final int stage_loading = R.string.stage_loading;
    public static final int stage_reading_card = R.string.stage_reading_card;
    public static final int stage_transfer_data = R.string.stage_transfer_data;
    public static final int stage_use_card = R.string.stage_use_card;
    public static final int stage_use_card_lite = R.string.stage_use_card_lite;
    /**
     * startTransactionFailed lies between the stage_ and status_ blocks because "star" sorts after
     * "stag" and before "stat".
     */
    public static final int startTransactionFailed = R.string.start_transaction_failed;
    public static final int status_connecting = R.string.status_connecting;
    public static final int status_retry_connect = R.string.status_retry_connect;
    public static final int status_title = R.string.status_title;
    public static final int status_title_type2 = R.string.status_title_type2;
    /**
     * titleSelectApp precedes title_payment because 'S' sorts below '_'. They read
     * R.string.title_select_app and R.string.title_payment.
     */
    public static final int titleSelectApp = R.string.title_select_app;
    public static final int title_payment = R.string.title_payment;
    public static final int transactionCanceled = R.string.transaction_canceled;
    public static final int transactionFailed = R.string.transaction_failed;
    public static final int transactionNotAllowed = R.string.transaction_not_allowed;
    public static final int unexpectedError = R.string.unexpected_error;
    public static final int update_config_message = R.string.update_config_message;
    public static final int update_config_title = R.string.update_config_title;
    public static final int upgradeHintFooter = R.string.upgrade_hint_footer;
    public static final int upgradeTitle = R.string.upgrade_title;
    public static final int upgrade_fw_message = R.string.upgrade_fw_message;
    /**
     * upgrade_fw_message_p20l reads its own R string, separate from upgrade_fw_message on the line
     * above. Each alias takes its value from exactly one R field.
     */
    public static final int upgrade_fw_message_p20l = R.string.upgrade_fw_message_p20l;
    public static final int upgradingChild = R.string.upgrading_child;
    public static final int upgradingEmvConfig = R.string.upgrading_emv_config;
    public static final int upgradingMain = R.string.upgrading_main;
    public static final int userNameIncorrect = R.string.user_name_incorrect;
    /**
     * waitSignCheckFailed is last in the ASCII order. A later alias keeps the ordering only if it
     * is placed by the same rule; for example, a name starting with 'x' would go after this line.
     */
    public static final int waitSignCheckFailed = R.string.wait_sign_check_failed;
}
