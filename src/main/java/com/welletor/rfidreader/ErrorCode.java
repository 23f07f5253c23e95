/*
 * Lists the reader's status and error bytes as named constants, grouped by range: 0x10 to 0x13
 * completion statuses, 0x20 to 0x25 device faults, 0x31 to 0x38 tag operation results, 0x40 to
 * 0x59 access, parameter and RF errors, and 0x60 to 0x67 GB tag and connection errors.
 */
package com.welletor.rfidreader;

/**
 * 存储各种返回的参数与操作错误码
 */
public class ErrorCode {
    
    /**
     * These are final instance fields, not static, so code needs an ErrorCode object to read them;
     * every value is below 0x80, so each compares directly with a signed byte.
     */
    public final byte RREC_SUCCESS=0x10;//return success
    public final byte RREC_FAIL=0x11;//return false
    public final byte CUSTOM_INV_COMPLET=0x12;//return success
    public final byte FAST_SWANT_INV_COMPLET=0x13;//return success


    //error code
    public final byte RREC_MCU_REST_ERR=0x20;
    public final byte CW_ON_ERR=0x21;
    public final byte ANT_MISS_ERR=0x22;
    public final byte WRITE_FLASH_ERR=0x23;
    public final byte READ_FLASH_ERR=0x24;
    public final byte SET_OUTPUT_POWER_ERR=0x25;

    public final byte TAG_INVENTORY_ERR=0x31;
    public final byte TAG_READ_ERR=0x32;
    public final byte TAG_WRITE_ERR=0x33;
    public final byte TAG_LOCK_ERR=0x34;
    public final byte TAG_KILL_ERR=0x35;
    public final byte NO_TAG_ERROR=0x36;
    public final byte INV_OK_BUT_ACC_FAIL=0x37;
    public final byte BUF_IS_EMPTY_ERR=0x38;


    public final byte ACC_OR_PASSOWRD_ERR=0x40;

    //parameter error code

    public final byte RREC_UNSUPPORTED=0x41;
    public final byte PARAM_WORDCNT_TOO_LONG=0x43;
    public final byte PARAM_MEMBANK_OUTOF_RANGE=0x44;
    public final byte PARAM_LOCK_REGION_OUTOF_RANGE=0x45;
    public final byte PARAM_READER_ADDRESS_INVALID=0x46;
    public final byte PARAM_ANT_ID_OUTOF_RANGE=0x47;
    public final byte PARAM_OUTPUT_POWER_OUTOF_RANGE=0x48;
    public final byte PARAM_FREQ_REGION_OUT_OF_RANGE=0x49;
    public final byte PARAM_BAUDRATE_OUTOF_RANGE=0x4a;
    public final byte PARAM_BEEPER_MODE_OUTOF_RANGE=0x4b;
    public final byte PARAM_EPC_MATCH_LEN_TOO_LONG=0x4c;
    public final byte PARAM_EPC_MATCH_LEN_ERR=0x4d;
    public final byte PARAM_EPC_MATCH_MODE_INVALID=0x4e;
    public final byte PARAM_FREQ_RANGE_INVALID=0x4f;
    public final byte FAIL_TO_GET_RN16_FROM_TAG=0x50;
    public final byte PARAM_DRM_MODE_INVALID=0x51;
    public final byte PLL_LOCK_FAIL=0x52;
    public final byte RF_CHIP_FAIL_TO_RESPONSE=0x53;
    public final byte FAIL_TO_ACHIEVE_DESIRED_OUTPUT_POWER=0x54;
    public final byte SPECTRUM_REGULATION_ERR=0x56;
    public final byte OUTPUT_POWER_TOO_LOW=0x57;
    public final byte SM7_DOUBLE_IDENTIFY_FAILD=0x58;
    /**
     * 0x58 and 0x59 form a fail/success pair, so not every code from 0x41 upward means failure.
     */
    public final byte SM7_DOUBLE_IDENTIFY_SUCCESS=0x59;

    public final byte ERROR_GB_NO_POWER=0x60;
    public final byte ERROR_GB_NO_PERMISSION=0x61;
    public final byte ERROR_GB_MEM_OVER_LIMIT=0x62;
    public final byte ERROR_GB_MEM_LOCK=0x63;
    public final byte ERROR_GB_PASSWORD_ERR=0x64;
    public final byte ERROR_GB_IDENTIFY_ERR=0x65;
    public final byte ERROR_GB_UNKNOW_ERR=0x66;
    public final byte CONNECT_ADDR_ERR=0x67;

}
