/*
 * Carries an account's request to issue one invoice for a set of renewal orders, with the
 * company's title, address, phone, bank, account and email, plus invoice type and amount. The
 * field constraints take effect only when a validator runs on the object, for example a Spring
 * handler parameter marked @Valid; the accessors themselves check nothing. Order ids are held in a
 * Set, so an id sent twice is kept once.
 */
package com.zw.billing.dto.recharge.invoice;

import java.util.Set;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.bval.constraints.NotEmpty;

/**
 * <p>计费部分</p>
 * <p>类描述：账户申请发票Req </p>
 *
 * @ClassName BillingOrderApplyInvoiceReq
 */
public class BillingOrderApplyInvoiceReq {
    /**
     * 续费订单号
     */
    @NotEmpty(message = "订单号必填")
    private Set<String> orderIds;

    /**
     * 发票公司抬头
     */
    @NotBlank(message = "企业名称必填")
    private String invoiceOrg;

    /**
     * 工商代码
     */
    @NotBlank(message = "统一社会信用代码必填")
    private String unifiedSocialCreditCode;

    /**
     * 企业地址
     */
    @NotBlank(message = "地址必填")
    private String orgAddress;

    /**
     * 企业电话
     */
    @NotBlank(message = "电话必填")
    private String phone;

    /**
     * 开户行
     */
    @NotBlank(message = "开户行必填")
    private String accountBank;

    /**
     * 账号
     */
    @NotBlank(message = "账号必填")
    private String accountNumber;

    /**
     * 邮箱
     */
    @NotBlank(message = "邮箱必填")
    private String email;

    /**
     * 发票类型(0 或 1)
     */
    @NotNull(message = "发票类型必填")
    @Max(value = 1, message = "发票类型错误")
    @Min(value = 0, message = "发票类型错误")
    private Integer invoiceType;

    /**
     * 发票金额
     */
    @NotNull(message = "订单金额必填")
    private Integer invoiceAmount;


    public Set<String> getOrderIds() {
        return orderIds;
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

    public Integer getInvoiceType() {
        return invoiceType;
    }

    /**
     * invoiceAmount is only required to be non-null; no range constraint applies, so zero or a
     * negative value passes validation.
     */
    public Integer getInvoiceAmount() {
        return invoiceAmount;
    }

    /**
     * The set reference is stored as given, so later changes the caller makes to that set show
     * through this object.
     */
    public void setOrderIds(Set<String> orderIds) {
        this.orderIds = orderIds;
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

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceAmount(Integer invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }
}
