/*
 * Carries a status and its text, printed as JSON by BaseEntity.
 */
package com.evrovan.se.sogouhotspot.entity;

public class PassportStatusEntity extends BaseEntity {
    public String status;
    public String statusText;
}
