/*
 * Maps the configured integer stage to a run stage: 1 is PRODUCT, 0 is TEST, and any other value
 * is DEVEL.
 */
package io.altazo;

/**
 * 服务器运行状态,以辅助完成一些业务测试等。
 */
public enum Stage {
    DEVEL, TEST, PRODUCT;

    public static Stage of(int stage) {
        switch (stage) {
            case 1:
                return PRODUCT;
            case 0:
                return TEST;
            case -1:
                return DEVEL;
            default:
                return DEVEL;
        }
    }
}
