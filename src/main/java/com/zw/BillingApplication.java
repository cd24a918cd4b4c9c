/*
 * Starts the billing service as a Spring Boot application and registers the MyBatis mapper
 * interfaces in the billing repository package as beans.
 */
package com.zw;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 描述：计费服务启动类
 */
@SpringBootApplication
@MapperScan("com.zw.billing.repository")
public class BillingApplication {

    public static void main(String[] args) {
        SpringApplication.run(BillingApplication.class, args);
    }
}
