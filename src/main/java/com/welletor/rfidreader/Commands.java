/*
 * Holds the protocol's command codes as byte constants, grouped by function: reader settings, tag
 * inventory and access, inventory buffer handling, SM7 and GB tag operations, parameter storage
 * and upgrades, GPIO, custom inventory, and link settings. Nothing is computed here; each name
 * fixes one byte value, and the frame head repeats the value CommandContent uses for pHead.
 */
package com.welletor.rfidreader;

public class Commands {
    public final static byte head=(byte)0xA0;
    
    //common operation
    public final static byte cmd_reset=0x70;
    public final static byte cmd_set_uart_baudrate=0x71;
    public final static byte cmd_get_firmware_version=0x72;
    public final static byte cmd_set_reader_address=0x73;
    public final static byte cmd_set_work_antenna=0x74;
    public final static byte cmd_get_work_antenna=0x75;
    /**
     * Output power has three setters, 0x76, 0x5f and 0x5e, the last two named for 4 and 8
     * antennas, while only one getter, 0x77, is defined.
     */
    public final static byte cmd_set_output_power=0x76;//0x76
    public final static byte cmd_set_4_ant_power=0x5f;//0x5f
    public final static byte cmd_set_8_ant_power=0X5e;  //0x5e
    public final static byte cmd_get_output_power=0x77;//0x77
    public final static byte cmd_set_frequency_region=0x78;
    public final static byte cmd_get_frequency_region=0x79;
    public final static byte cmd_set_beep_mode=0x7a;
    public final static byte cmd_get_reader_temperature=0x7b;
    public final static byte cmd_set_temporary_output_power=0x66;
    public final static byte cmd_set_rf_link_profile=0x69;
    public final static byte cmd_get_rf_link_profile=0x6a;
    /**
     * Codes of 0x80 and above need the (byte) cast because Java bytes are signed; 0xe0 is stored
     * as -32, so comparing it with an unsigned int read from a stream needs that int masked with
     * 0xff first.
     */
    public final static byte cmd_check_ant=(byte)0xe0;

    //inventory operation
    public final static byte cmd_inventory=(byte)0x80;
    public final static byte cmd_read=(byte)0x81;
    public final static byte cmd_write=(byte)0x82;
    public final static byte cmd_lock=(byte)0x83;
    public final static byte cmd_kill=(byte)0x84;
    public final static byte cmd_set_access_epc_match=(byte)0x85;
    public final static byte cmd_get_access_epc_match=(byte)0x86;
    public final static byte cmd_fast_switch_ant_inventory=(byte)0x87;
    public final static byte cmd_real_time_inventory=(byte)0x89;
    public final static byte cmd_custom_inventory=(byte)0x8a;
    public final static byte cmd_customized_session_target_invent=(byte)0x8b;	
    public final static byte cmd_stop_inventory=(byte)0x8c;

    /**
     * Inventory buffer commands: read, read and clear, count tags, clear.
     */
    public final static byte cmd_get_inventory_buffer=(byte)0x90;
    public final static byte cmd_get_and_reset_inventory_buffer=(byte)0x91;
    public final static byte cmd_get_inventory_buffer_tag_count=(byte)0x92;
    public final static byte cmd_reset_inventory_buffer=(byte)0x93;
    
    
    /**
     * SM7 tag commands sit at 0x95 to 0x97, just above the buffer group.
     */
    public final static byte cmd_sm7_write=(byte)0x95;
    public final static byte cmd_sm7_read=(byte)0x96;
    public final static byte cmd_sm7_pk_update=(byte)0x97;
    
 

    /**
     * This GB group stays below 0x80 and needs no cast, except its multi-authentication code 0x98,
     * which is the same value as cmd_bidirectional_authentication, so a command byte of 0x98
     * matches both names.
     */
    public final static byte cmd_gb_seu_write=0x42;
    public final static byte cmd_gb_seu_read=0x43;
    public final static byte cmd_gb_read=0x45;
    public final static byte cmd_gb_write=0x46;
    public final static byte cmd_gb_lock=0x47;
    public final static byte cmd_gb_kill=0x49;
    public final static byte cmd_gb_mul_seu_auth=(byte)0x98;

    /**
     * Parameter save, parameter reset and the two upgrade commands occupy 0x4a to 0x4d.
     */
    public final static byte cmd_reader_para_save=0x4a;
    public final static byte cmd_reader_para_reset=0x4b;
    public final static byte cmd_reader_app_upgrade=0x4c;
    public final static byte cmd_baseband_firmware_upgrade=0x4d;

    /**
     * GPIO and multi-tag mode pairs put the getter one below the setter: 0x60/0x61 and 0x50/0x51.
     */
    public final static byte cmd_get_gpio_status=0x60;
    public final static byte cmd_set_gpio_status=0x61;
    public final static byte cmd_get_mulTag_mode_status=0x50;
    public final static byte cmd_set_mulTag_mode_status=0x51;

    //cmd for cumtomer public  castom_inv
    public final static byte cmd_castom_inv_match_magnus=0x52;
    /**
     * Custom inventory codes run 0x52 to 0x55, then jump to 0x59.
     */
    public final static byte cmd_castom_inv_match_tid=0x53;
    public final static byte cmd_castom_inv_match_epc=0x54;
    public final static byte cmd_castom_inv_uasrdata=0x55;
    public final static byte cmd_castom_inv_userdefine=0x59;
    //bidirectional authentication with tag
    public final static byte cmd_bidirectional_authentication=(byte)0x98;
    /**
     * Here the setter is one above the getter (0x5d/0x5c, 0x5b/0x5a), while cw and keepalive put
     * the getter one above (0x3E/0x3F, 0x4E/0x4F), so no single rule gives one from the other.
     */
    public final static byte cmd_set_tx_time=0x5d;
    public final static byte cmd_get_tx_time=0x5c;
    public final static byte cmd_set_session_target=0x5b;
    public final static byte cmd_get_session_target=0x5a;
    public final static byte cmd_set_cw=0x3E;
    public final static byte cmd_get_cw=0x3F;
    public final static byte cmd_set_keepalive=0x4E;
    public final static byte cmd_get_keepalive=0x4F;
    /**
     * Select commands return to the high range and need the cast.
     */
    public final static byte cmd_set_select=(byte)0x8D;
    public final static byte cmd_get_select=(byte)0x8E;
}
