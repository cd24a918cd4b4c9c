/*
 * Describes one row of an account's invoice application list: the company and bank details on the
 * invoice, who applied and when, the invoice type and amount, the number of orders it covers, and
 * the invoice time, number and state. It is a mutable bean with no logic of its own, and every
 * field can be set independently and may be null.
 */
package com.zw.billing.dto.recharge.invoice;

import java.time.LocalDateTime;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * <p>计费部分</p>
 * <p>类描述：账户管理-申请发票信息列表DTO </p>
 *
 * @ClassName BillingOrderInvoiceListDTO
 */
public class BillingOrderInvoiceListDTO {

    /**
     * key and id are separate String fields, and nothing here derives one from the other, so a
     * caller that needs both must set both.
     */
    private String key;
    /**
     * 发票表流水id
     */
    private String id;

    /**
     * 公司抬头
     */
    private String invoiceOrg;

    /**
     * 统一社会信用代码
     */
    private String unifiedSocialCreditCode;

    /**
     * 公司地址
     */
    private String orgAddress;

    /**
     * 公司电话
     */
    private String phone;

    /**
     * 开户行
     */
    private String accountBank;

    /**
     * 账号
     */
    private String accountNumber;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 申请时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime applyTime;

    /**
     * 申请人
     */
    private String applyUser;

    /**
     * 发票类型
     */
    private Integer invoiceType;

    /**
     * 发票金额
     */
    private Integer invoiceAmount;

    /**
     * 开票订单数
     */
    private Integer orderQuantity;

    /**
     * 开票时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime invoiceTime;

    /**
     * 发票号
     */
    private String invoiceNumber;

    /**
     * 发票状态
     */
    private Integer invoiceState;

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public String getInvoiceOrg() {
        return invoiceOrg;
    }

    public String getUnifiedSocialCreditCode() {
        return unifiedSocialCreditCode;
    }

    public String getOrgAddress() {
        return orgAddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccountBank() {
        return accountBank;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The yyyy-MM-dd HH:mm:ss pattern on applyTime and invoiceTime applies when Spring's
     * formatting conversion binds or prints these fields; it does not change what these getters
     * return, which is the LocalDateTime as stored.
     */
    public LocalDateTime getApplyTime() {
        return applyTime;
    }

    public String getApplyUser() {
        return applyUser;
    }

    /**
     * invoiceType, invoiceAmount, orderQuantity and invoiceState are boxed Integers, so an unset
     * value reads as null and unboxing it into an int throws NullPointerException.
     */
    public Integer getInvoiceType() {
        return invoiceType;
    }

    public Integer getInvoiceAmount() {
        return invoiceAmount;
    }

    public Integer getOrderQuantity() {
        return orderQuantity;
    }

    public LocalDateTime getInvoiceTime() {
        return invoiceTime;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Integer getInvoiceState() {
        return invoiceState;
    }

    /**
     * Setters assign values directly with no validation; LocalDateTime is immutable, so a caller
     * cannot later alter applyTime or invoiceTime through a value it passed in.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoiceOrg(String invoiceOrg) {
        this.invoiceOrg = invoiceOrg;
    }

    public void setUnifiedSocialCreditCode(String unifiedSocialCreditCode) {
        this.unifiedSocialCreditCode = unifiedSocialCreditCode;
    }

    public void setOrgAddress(String orgAddress) {
        this.orgAddress = orgAddress;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setApplyTime(LocalDateTime applyTime) {
        this.applyTime = applyTime;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceAmount(Integer invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setOrderQuantity(Integer orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setInvoiceTime(LocalDateTime invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setInvoiceState(Integer invoiceState) {
        this.invoiceState = invoiceState;
    }
}
