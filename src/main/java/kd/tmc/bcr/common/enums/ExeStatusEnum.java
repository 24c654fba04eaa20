package kd.tmc.bcr.common.enums;

/**
 * @Description: 执行状态, getValue() 为执行记录 exestatus 中保存的值
 */
public enum ExeStatusEnum {

    PENDING("0"),   // 待执行
    RUNNING("1"),   // 执行中
    SUCCESS("2"),   // 执行成功
    FAILED("3"),    // 执行失败
    STOPPING("4"),  // 停止中
    STOPPED("5"),   // 已停止
    CANCELLED("6"); // 已取消

    private final String value;

    ExeStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
