CREATE TABLE IF NOT EXISTS billing_device (
    id VARCHAR(64) PRIMARY KEY,
    monitor_obj_name VARCHAR(128),
    plate_form VARCHAR(64),
    term_id VARCHAR(64),
    device_type INT,
    service_limit TIMESTAMP
);

CREATE TABLE IF NOT EXISTS user_billing_duration (
    user_id VARCHAR(64) NOT NULL,
    device_type INT NOT NULL,
    duration INT NOT NULL,
    PRIMARY KEY (user_id, device_type)
);

CREATE TABLE IF NOT EXISTS billing_recharge_order (
    order_no VARCHAR(64) PRIMARY KEY,
    pay_state INT DEFAULT 0 NOT NULL,
    transaction_id VARCHAR(64),
    pay_time TIMESTAMP WITH TIME ZONE
);
