/*
 * Holds one invoice title saved by an account: its id, the company name printed on the invoice and
 * its unified social credit code, exposed through plain getters and setters.
 */
package com.zw.billing.dto.recharge.invoice;

/**
 * <p>计费部分</p>
 * <p>类描述：账户已保存的发票信息列表DTO </p>
 *
 * @ClassName BillingInvoiceOrgListDTO
 */
public class BillingInvoiceOrgListDTO {

    /**
     * 主键id
     */
    private Long id;

    /**
     * 发票公司抬头
     */
    private String invoiceOrg;

    /**
     * 工商代码
     */
    private String unifiedSocialCreditCode;

    /**
     * Fields start as null, and no setter rejects null or blank values.
     */
    public Long getId() {
        return id;
    }

    public String getInvoiceOrg() {
        return invoiceOrg;
    }

    public String getUnifiedSocialCreditCode() {
        return unifiedSocialCreditCode;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInvoiceOrg(String invoiceOrg) {
        this.invoiceOrg = invoiceOrg;
    }

    public void setUnifiedSocialCreditCode(String unifiedSocialCreditCode) {
        this.unifiedSocialCreditCode = unifiedSocialCreditCode;
    }
}
