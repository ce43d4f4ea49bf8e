/*
 * Generates 64-bit ids that grow with time by packing elapsed milliseconds, a datacenter id, a
 * machine id and a per-millisecond counter. The counter and the last timestamp are static, and
 * nextId locks on the class, so every instance in the process draws from one sequence. Within a
 * process no millisecond is reused once its 4096 sequence values are spent, so ids do not repeat.
 */
package cn.raldaro.lib.utils;

/**
 * 雪花算法生成唯一编号
 * 41位时间戳 + 5位数据中心 + 5位机器 + 12位序列号。
 * 调用方每次都新建实例，所以序列号和上次时间戳按类共享，同一毫秒内的编号也不会重复。
 */
public class SnowFlake {

    /**
     * 起始时间戳 2020-01-01
     */
    private static final long START_STMP = 1577808000000L;

    private static final long SEQUENCE_BIT = 12;
    private static final long MACHINE_BIT = 5;
    private static final long DATACENTER_BIT = 5;

    /**
     * ~(-1L << 5) is 31, so datacenter and machine ids range from 0 to 31; the sequence maximum is
     * 4095.
     */
    private static final long MAX_DATACENTER_NUM = ~(-1L << DATACENTER_BIT);
    private static final long MAX_MACHINE_NUM = ~(-1L << MACHINE_BIT);
    private static final long MAX_SEQUENCE = ~(-1L << SEQUENCE_BIT);

    private static final long MACHINE_LEFT = SEQUENCE_BIT;
    private static final long DATACENTER_LEFT = SEQUENCE_BIT + MACHINE_BIT;
    /**
     * The shifts are 12, 17 and 22: sequence in bits 0-11, machine in 12-16, datacenter in 17-21,
     * and time from bit 22 upward.
     */
    private static final long TIMESTMP_LEFT = DATACENTER_LEFT + DATACENTER_BIT;

    private static long sequence = 0L;
    private static long lastStmp = -1L;

    private final long datacenterId;
    private final long machineId;

    /**
     * Out-of-range ids are rejected up front so they cannot spill into neighbouring bit fields.
     */
    public SnowFlake(long datacenterId, long machineId) {
        if (datacenterId > MAX_DATACENTER_NUM || datacenterId < 0) {
            throw new IllegalArgumentException("datacenterId can't be greater than MAX_DATACENTER_NUM or less than 0");
        }
        if (machineId > MAX_MACHINE_NUM || machineId < 0) {
            throw new IllegalArgumentException("machineId can't be greater than MAX_MACHINE_NUM or less than 0");
        }
        this.datacenterId = datacenterId;
        this.machineId = machineId;
    }

    /**
     * 产生下一个ID
     */
    public long nextId() {
        synchronized (SnowFlake.class) {
            long currStmp = System.currentTimeMillis();
            if (currStmp < lastStmp) {
                // 时钟回拨时沿用上次时间戳
                currStmp = lastStmp;
            }
            // With the clock held back, this branch keeps counting within the last millisecond, so
            // ids still increase.
            if (currStmp == lastStmp) {
                // Masking wraps 4095 + 1 to 0, which signals that this millisecond is exhausted.
                sequence = (sequence + 1) & MAX_SEQUENCE;
                if (sequence == 0L) {
                    // 同一毫秒的序列号用完，等到下一毫秒
                    while (currStmp <= lastStmp) {
                        // Busy-waits until the clock passes lastStmp; the sequence stays 0 for the
                        // new millisecond.
                        currStmp = System.currentTimeMillis();
                    }
                }
            } else {
                // A new millisecond restarts the counter at 0.
                sequence = 0L;
            }
            lastStmp = currStmp;

            // For example, 1000 ms after the start with datacenter 1, machine 2 and sequence 3,
            // the id is 1000<<22 | 1<<17 | 2<<12 | 3 = 4194443267.
            return (currStmp - START_STMP) << TIMESTMP_LEFT
                    | datacenterId << DATACENTER_LEFT
                    | machineId << MACHINE_LEFT
                    | sequence;
        }
    }
}
