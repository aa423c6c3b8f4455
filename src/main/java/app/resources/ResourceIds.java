package app.resources;

/** Android resource ids. */
public final class ResourceIds {
    /**
     * Each value is a compile-time constant, so javac copies the number into every class that
     * reads it. A new value takes effect only after those classes are recompiled. No two constants
     * in this class share a value. Keep it that way, because a switch using two equal ids as case
     * labels will not compile.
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
     * Declared after the upper-case block but numbered below it: res_a is 2131755008 and res_z is
     * 2131755062, one below RES_A at 2131755063. This run has gaps, for example res_f 2131755013
     * and then res_g 2131755015. Do not fill a gap by guessing a neighbour's value plus one.
     */
    public static final int res_a = 2131755008;

    public static final int res_b = 2131755009;

    public static final int res_c = 2131755010;

    public static final int res_d = 2131755011;

    public static final int res_e = 2131755012;

    public static final int res_f = 2131755013;

    public static final int res_g = 2131755015;

    public static final int res_h = 2131755018;

    public static final int res_i = 2131755026;

    public static final int res_j = 2131755029;

    public static final int res_k = 2131755041;

    public static final int res_l = 2131755042;

    public static final int res_m = 2131755043;

    public static final int res_n = 2131755045;

    public static final int res_o = 2131755047;

    public static final int res_p = 2131755048;

    public static final int res_q = 2131755049;

    public static final int res_r = 2131755052;

    public static final int res_s = 2131755055;

    public static final int res_t = 2131755056;

    public static final int res_u = 2131755057;

    public static final int res_v = 2131755058;

    public static final int res_w = 2131755059;

    public static final int res_x = 2131755060;

    public static final int res_y = 2131755061;

    public static final int res_z = 2131755062;

    /**
     * This run has no gaps, from RES_A0 at 2131755115 to RES_Z0 at 2131755140. It starts one above
     * res_z0 at 2131755114.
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
     * This run is consecutive, res_a0 at 2131755089 through res_z0 at 2131755114. It starts one
     * above RES_Z at 2131755088.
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
     * This run is consecutive, RES_A1 at 2131755167 through RES_Z1 at 2131755192. It starts one
     * above res_z1 at 2131755166.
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
     * This run is consecutive, res_a1 at 2131755141 through res_z1 at 2131755166. It starts one
     * above RES_Z0 at 2131755140.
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
     * This run has many gaps, from RES_A2 at 2131755392 to RES_Z2 at 2131755492, so its values
     * cannot be derived from the letter. res_z2 at 2131755386 sits six below RES_A2.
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

    public static final int RES_X2 = 2131755490;

    public static final int RES_Y2 = 2131755491;

    public static final int RES_Z2 = 2131755492;

    /**
     * This run is consecutive from res_a2 at 2131755193 through res_p2 at 2131755208. After that
     * it skips values, for example 2131755209, and ends at res_z2, 2131755386.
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

    public static final int res_z2 = 2131755386;

    /**
     * This run has gaps, for example RES_B3 2131755527 and then RES_C3 2131755529, and it ends at
     * RES_Z3, 2131755633. It starts one above res_z3 at 2131755525.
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
     * res_a3 at 2131755493 is one above RES_Z2 at 2131755492. The run has gaps, for example res_m3
     * 2131755505 and then res_n3 2131755507.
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

    public static final int res_t3 = 2131755519;

    public static final int res_u3 = 2131755520;

    public static final int res_v3 = 2131755521;

    public static final int res_w3 = 2131755522;

    public static final int res_x3 = 2131755523;

    public static final int res_y3 = 2131755524;

    public static final int res_z3 = 2131755525;

    /**
     * This run has gaps from RES_A4 at 2131755733 to RES_Z4 at 2131755792. It starts one above
     * res_z4 at 2131755732.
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
     * res_a4 at 2131755635 sits two above RES_Z3 at 2131755633. The run has wide gaps, for example
     * res_n4 2131755663 and then res_o4 2131755700.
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
     * Only seven ids carry the 5 suffix, and there is no upper-case 5 block. res_a5 at 2131755794
     * sits two above RES_Z4 at 2131755792, and the run skips 2131755797 and 2131755801.
     */
    public static final int res_a5 = 2131755794;

    public static final int res_b5 = 2131755795;

    public static final int res_c5 = 2131755796;

    public static final int res_d5 = 2131755798;

    public static final int res_e5 = 2131755799;

    public static final int res_f5 = 2131755800;

    public static final int res_g5 = 2131755802;
}
