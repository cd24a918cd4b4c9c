/*
 * Keeps each user's remaining billing duration for each device type in an in-memory Caffeine cache
 * keyed by "userId,deviceType". On the first read of a key, the value is loaded from
 * UserBillingDurationDao, and a missing stored value becomes 0. After that, the cached
 * AtomicInteger is read or changed in place, so later reads see deductions until the entry expires
 * 30 minutes after its last access.
 */
package com.zw.billing.common;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.billing.constant.BillingDeviceTypeEnum;
import com.zw.billing.repository.UserBillingDurationDao;

import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 描述：用户计费时间缓存
 */
@Component
public class UserBillingDurationCache {
    @Autowired
    private UserBillingDurationDao userBillingDurationDao;

    /**
     * 缓存默认值0
     * 有效期30分钟
     */
    private final LoadingCache<String, AtomicInteger> userBillingDurationCache =
            Caffeine.newBuilder().initialCapacity(10).expireAfterAccess(30, TimeUnit.MINUTES).build(this::loadUserDurationCache);

    /**
     * Reverses builderUnionId by splitting the key at the comma: the key "u1,2" queries the DAO
     * with userId "u1" and device type 2. A null result becomes a counter of 0.
     */
    private AtomicInteger loadUserDurationCache(String userUnionId) {
        String[] userUnionIdArray = userUnionId.split(",");
        String userId = userUnionIdArray[0];
        Integer deviceType = Integer.parseInt(userUnionIdArray[1]);
        Integer userDeviceTypeDuration = userBillingDurationDao.getUserDurationById(userId, deviceType);
        return new AtomicInteger(Optional.ofNullable(userDeviceTypeDuration).orElse(0));
    }

    /**
     * The comma-joined format must stay in step with the split in loadUserDurationCache, or
     * loading will read the wrong parts.
     */
    private String builderUnionId(String userId, BillingDeviceTypeEnum deviceType) {
        return (userId + "," + deviceType.getDeviceType());
    }

    /**
     * 获取用户计费剩余时间
     */
    public int getUserDuration(String userId, BillingDeviceTypeEnum deviceType) {
        // Returns the counter's value at this moment; concurrent deductions may change it right
        // after.
        return Optional.ofNullable(userBillingDurationCache.get(builderUnionId(userId, deviceType)))
                .orElse(new AtomicInteger(0)).get();
    }


    /**
     * 增加用户计费时间
     */
    private boolean addUserDuration(String userId, BillingDeviceTypeEnum deviceType, Integer addDuration) {
        String userUnionId = builderUnionId(userId, deviceType);
        // The cached counter object itself is changed, so the new total is what later reads of the
        // same key return.
        AtomicInteger duration = Optional.ofNullable(userBillingDurationCache.get(userUnionId)).orElse(new AtomicInteger(0));
        duration.addAndGet(addDuration);
        return true;
    }

    /**
     * 扣减用户计费时长,如果失败回滚数据(返回false)
     */
    public synchronized boolean deductUserDuration(String userId, BillingDeviceTypeEnum deviceType, Integer deductDuration) {
        String userUnionId = builderUnionId(userId, deviceType);
        AtomicInteger duration = Optional.ofNullable(userBillingDurationCache.get(userUnionId))
                .orElse(new AtomicInteger(0));
        // Subtracts first and restores the amount if the result goes negative. With 5 left,
        // deducting 8 gives -3, so 8 is added back, the balance returns to 5 and false is
        // returned. Because the method is synchronized, other deductions on this instance wait and
        // never see the temporary negative value.
        if (duration.addAndGet(-deductDuration) < 0) {
            duration.addAndGet(deductDuration);
            return false;
        }
        return true;
    }
}
