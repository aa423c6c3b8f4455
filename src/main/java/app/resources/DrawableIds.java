package app.resources;

/**
 * Constant ints are inlined into code that reads them, so a change takes effect only after those
 * callers are recompiled. Every value differs from every other, so any of them can serve as a
 * switch case label.
 */
public final class DrawableIds {

    /**
     * Values rise with the letter but are not consecutive. drawableUpperL is 2131231036 and
     * drawableUpperM is 2131231041, a gap of 5, so never compute one ID by adding an offset to
     * another.
     */
    public static final int drawableUpperA = 2131231025;
    public static final int drawableUpperB = 2131231026;
    public static final int drawableUpperC = 2131231027;
    public static final int drawableUpperD = 2131231028;
    public static final int drawableUpperE = 2131231029;
    public static final int drawableUpperF = 2131231030;
    public static final int drawableUpperG = 2131231031;
    public static final int drawableUpperH = 2131231032;
    public static final int drawableUpperI = 2131231033;
    public static final int drawableUpperJ = 2131231034;
    public static final int drawableUpperK = 2131231035;
    public static final int drawableUpperL = 2131231036;
    public static final int drawableUpperM = 2131231041;
    public static final int drawableUpperN = 2131231043;
    public static final int drawableUpperO = 2131231044;
    public static final int drawableUpperP = 2131231045;
    public static final int drawableUpperQ = 2131231046;
    public static final int drawableUpperR = 2131231047;
    public static final int drawableUpperS = 2131231050;
    public static final int drawableUpperT = 2131231051;
    public static final int drawableUpperU = 2131231052;
    public static final int drawableUpperV = 2131231053;
    public static final int drawableUpperW = 2131231054;
    public static final int drawableUpperX = 2131231055;
    public static final int drawableUpperY = 2131231056;
    public static final int drawableUpperZ = 2131231057;

    /**
     * The same holds here: drawableUpperD0 is 2131231352 and drawableUpperE0 is 2131231354, a step
     * of 2.
     */
    public static final int drawableUpperA0 = 2131231349;
    public static final int drawableUpperB0 = 2131231350;
    public static final int drawableUpperC0 = 2131231351;
    public static final int drawableUpperD0 = 2131231352;
    public static final int drawableUpperE0 = 2131231354;
    public static final int drawableUpperF0 = 2131231356;
    public static final int drawableUpperG0 = 2131231357;
    public static final int drawableUpperH0 = 2131231358;
    public static final int drawableUpperI0 = 2131231359;
    public static final int drawableUpperJ0 = 2131231360;
    public static final int drawableUpperK0 = 2131231361;
    public static final int drawableUpperL0 = 2131231362;
    public static final int drawableUpperM0 = 2131231363;
    public static final int drawableUpperN0 = 2131231364;
    public static final int drawableUpperO0 = 2131231365;
    public static final int drawableUpperP0 = 2131231366;
    public static final int drawableUpperQ0 = 2131231367;
    public static final int drawableUpperR0 = 2131231368;
    public static final int drawableUpperS0 = 2131231369;
    public static final int drawableUpperT0 = 2131231370;
    public static final int drawableUpperU0 = 2131231371;
    public static final int drawableUpperV0 = 2131231372;
    public static final int drawableUpperW0 = 2131231373;
    public static final int drawableUpperX0 = 2131231374;
    public static final int drawableUpperY0 = 2131231375;
    public static final int drawableUpperZ0 = 2131231376;

    /**
     * This block stops at G1. drawableUpperF1 2131231428 follows drawableUpperE1 2131231425 with a
     * gap of 3.
     */
    public static final int drawableUpperA1 = 2131231421;
    public static final int drawableUpperB1 = 2131231422;
    public static final int drawableUpperC1 = 2131231423;
    public static final int drawableUpperD1 = 2131231424;
    public static final int drawableUpperE1 = 2131231425;
    public static final int drawableUpperF1 = 2131231428;
    public static final int drawableUpperG1 = 2131231429;

    /**
     * By value, the blocks run LowerA–Z, UpperA–Z, LowerA0–Z0, UpperA0–Z0, LowerA1–Z1, UpperA1–G1.
     * Each block ends one below where the next begins, e.g. drawableLowerZ 2131230824 is followed
     * by drawableUpperA 2131231025.
     */
    public static final int drawableLowerA = 2131230811;
    public static final int drawableLowerB = 2131230819;
    public static final int drawableLowerC = 2131230834;
    public static final int drawableLowerD = 2131230842;
    public static final int drawableLowerE = 2131230848;
    public static final int drawableLowerF = 2131230849;
    public static final int drawableLowerG = 2131230863;
    public static final int drawableLowerH = 2131230864;
    public static final int drawableLowerI = 2131230865;
    public static final int drawableLowerJ = 2131230866;
    public static final int drawableLowerK = 2131230867;
    public static final int drawableLowerL = 2131230870;
    public static final int drawableLowerM = 2131230871;
    public static final int drawableLowerN = 2131230873;
    public static final int drawableLowerO = 2131230874;
    public static final int drawableLowerP = 2131230878;
    public static final int drawableLowerQ = 2131230879;
    public static final int drawableLowerR = 2131230900;
    public static final int drawableLowerS = 2131230935;
    public static final int drawableLowerT = 2131230963;
    public static final int drawableLowerU = 2131231012;
    public static final int drawableLowerV = 2131231013;
    public static final int drawableLowerW = 2131231017;
    public static final int drawableLowerX = 2131231022;
    public static final int drawableLowerY = 2131231023;
    public static final int drawableLowerZ = 2131231024;

    /**
     * drawableLowerG0 2131231064 to drawableLowerH0 2131231075 jumps by 11. Only the order within
     * a block is regular, not the spacing.
     */
    public static final int drawableLowerA0 = 2131231058;
    public static final int drawableLowerB0 = 2131231059;
    public static final int drawableLowerC0 = 2131231060;
    public static final int drawableLowerD0 = 2131231061;
    public static final int drawableLowerE0 = 2131231062;
    public static final int drawableLowerF0 = 2131231063;
    public static final int drawableLowerG0 = 2131231064;
    public static final int drawableLowerH0 = 2131231075;
    public static final int drawableLowerI0 = 2131231076;
    public static final int drawableLowerJ0 = 2131231077;
    public static final int drawableLowerK0 = 2131231078;
    public static final int drawableLowerL0 = 2131231087;
    public static final int drawableLowerM0 = 2131231089;
    public static final int drawableLowerN0 = 2131231173;
    public static final int drawableLowerO0 = 2131231180;
    public static final int drawableLowerP0 = 2131231191;
    public static final int drawableLowerQ0 = 2131231192;
    public static final int drawableLowerR0 = 2131231199;
    public static final int drawableLowerS0 = 2131231234;
    public static final int drawableLowerT0 = 2131231254;
    public static final int drawableLowerU0 = 2131231326;
    public static final int drawableLowerV0 = 2131231332;
    public static final int drawableLowerW0 = 2131231345;
    public static final int drawableLowerX0 = 2131231346;
    public static final int drawableLowerY0 = 2131231347;
    public static final int drawableLowerZ0 = 2131231348;

    /**
     * The last lower block. drawableLowerZ1 2131231420 sits directly below drawableUpperA1
     * 2131231421.
     */
    public static final int drawableLowerA1 = 2131231377;
    public static final int drawableLowerB1 = 2131231378;
    public static final int drawableLowerC1 = 2131231379;
    public static final int drawableLowerD1 = 2131231380;
    public static final int drawableLowerE1 = 2131231381;
    public static final int drawableLowerF1 = 2131231382;
    public static final int drawableLowerG1 = 2131231383;
    public static final int drawableLowerH1 = 2131231384;
    public static final int drawableLowerI1 = 2131231385;
    public static final int drawableLowerJ1 = 2131231387;
    public static final int drawableLowerK1 = 2131231388;
    public static final int drawableLowerL1 = 2131231389;
    public static final int drawableLowerM1 = 2131231390;
    public static final int drawableLowerN1 = 2131231391;
    public static final int drawableLowerO1 = 2131231403;
    public static final int drawableLowerP1 = 2131231404;
    public static final int drawableLowerQ1 = 2131231405;
    public static final int drawableLowerR1 = 2131231407;
    public static final int drawableLowerS1 = 2131231408;
    public static final int drawableLowerT1 = 2131231409;
    public static final int drawableLowerU1 = 2131231410;
    public static final int drawableLowerV1 = 2131231411;
    public static final int drawableLowerW1 = 2131231412;
    public static final int drawableLowerX1 = 2131231414;
    public static final int drawableLowerY1 = 2131231415;
    public static final int drawableLowerZ1 = 2131231420;
}
