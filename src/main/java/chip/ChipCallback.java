package chip;

public interface ChipCallback {
    void onMessage(String msg);
    void onStageStart(byte stage);

    void onStageDone(byte stage, boolean success);

    void onStepResult(byte stage, int progress);

    /**
     * 验证过程耗时
     * @param time
     *          ms
     */
    void onElapsed(long time);

    /**
     * 芯片步骤间耗时
     * @param time 1、时间戳2-时间戳1  2、时间戳3-时间戳2  3、时间戳4-时间戳3
     * @param time2
     * @param time3
     *          ms
     */
    void onTimings(long time, long time2, long time3);

    void onVersionCheck(boolean isMain, String device, String external);
}
