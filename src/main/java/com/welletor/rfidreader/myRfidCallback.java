/*
 * Turns reader replies into console logs, shared state and UI updates. The rfidCallbackInterface
 * methods either show a few payload bytes directly through FrameMainUI or hand the payload to a
 * private parser. The inventory parsers build an epcList record (antenna, PC, EPC, RSSI,
 * frequency, per-antenna read counts) and drop it when the frequency falls outside 840000..940000.
 * Otherwise they merge it by EPC content into one of the shared lists in rfidGlobalVariable, and
 * the cache and custom savers then refresh the view. The tag read, write, lock and kill parsers
 * instead replace the single rfidGlobalVariable.operList record. Flags in rfidGlobalVariable
 * (ackTimoutFlag, readerAckFlag, connectFlag, realtimeInvenFlag) tie these handlers to the rest of
 * the program.
 */
package com.welletor.rfidreader;

import java.util.Arrays;
import java.util.Formatter;

public class myRfidCallback implements rfidCallbackInterface{

    @Override
    public void rfidReceivePacket(byte[] packet) {
        System.out.println(byteArrayToHex(packet));
        FrameMainUI.showSerialRecvLog(packet);

        rfidGlobalVariable.ackTimoutFlag = 0;
    }

    @Override
    public void rfidSendPacket(byte[] packet) {
        System.out.println(byteArrayToHex(packet));
        FrameMainUI.showSerialSendLog(packet);

        // ackTimoutFlag stays set (1, then 2 once invenTimer has seen it) from each send until any
        // packet arrives.
        rfidGlobalVariable.ackTimoutFlag = 1;
    }

    @Override
    public void rfidGetRealtimeInventory(byte[] data) {
        rfidGetRealTimeInvenEPC(data);
    }

    @Override
    public void rfidGetCacheInventory(byte[] data) {
        rfidGetCacheInvenEPC(data);
    }

    @Override
    public void rfidGetCastomInventory(byte cmd, byte[] data) {
        rfidGetCastomInvenEPC(cmd, data);
    }

    @Override
    public void rfidGetReaderVersion(byte[] data) {
        // The payload must hold at least three bytes; a shorter array throws
        // ArrayIndexOutOfBoundsException before anything is shown.
        FrameMainUI.showReaderVersion(data[0],data[1], data[2]);
    }

    @Override
    public void rfidGetReaderTemprature(byte[] data) {
        // Needs two payload bytes; both are passed on as raw signed bytes, with no scaling here.
        FrameMainUI.showReaderTemprature(data[0],data[1]);
    }

    @Override
    public void rfidGetReaderGPIOStatus(byte[] data) {
        FrameMainUI.showReaderGPIOStatus(data[0], data[1]);
    }

    @Override
    public void rfidGetWorkAnt(byte[] data) {
        // Only the first payload byte is read; any further bytes are ignored.
        FrameMainUI.showWorkAnt(data[0]);
    }

    @Override
    public void rfidGetFreqPower(byte[] data) {
        // The whole payload goes to the UI unparsed, so the layout is interpreted there rather
        // than in this class.
        FrameMainUI.showFreqPower(data);
    }

    @Override
    public void rfidMultagModeStatus(byte[] data) {
        FrameMainUI.showMultagModeStatus(data[0]);
    }

    @Override
    public void rfidRFLinkProfile(byte[] data) {
        FrameMainUI.showRFLinkProfile(data[0]);
    }

    @Override
    public void rfidFrequencyInfo(byte[] data) {
        FrameMainUI.showFrequencyInfo(data);
    }

    @Override
    public void rfidAccessEPCMatch(byte[] data) {
    }

    @Override
    public void rfidGetCacheAndReset(byte[] data) {
        // Cache-and-reset replies use the same layout as cache inventory replies, so they go
        // through the same parser and end up in cacheEPCList.
        rfidGetCacheInvenEPC(data);
    }

    @Override
    public void rfidGetCacheTagCount(byte[] data) {

    }

    @Override
    public void rfidStopInventory(byte[] data) {
        System.out.println("stop inventory");
    }

    @Override
    public void rfidInventory(byte[] data) {
        // Payloads shorter than two bytes are ignored without logging. Otherwise each reply bumps
        // the report counter by one and overwrites the tag total.
        if(data.length >= 2){
            rfidGlobalVariable.invenReportEPCNum ++;
            // The tag total is big-endian. The 0xff masks stop sign extension, so 0x01 0x2C gives
            // 300 and 0x80 0x00 gives 32768 rather than a negative number.
            rfidGlobalVariable.invenEPCNum = ((data[0]&0xff)<<8)|(data[1]&0xff);
            FrameMainUI.showCacheInven();
        }
    }

    @Override
    public void rfidFastSwitchAntInventory(byte[] data) {
        rfidFastSwitchAntInvenEPC(data);
    }

    @Override
    public void rfidReadTag(byte[] data) {
        rfid6CRead(data);
    }

    @Override
    public void rfidWriteTag(byte[] data) {
        rfid6CWrite(data);
    }

    @Override
    public void rfidLockTag(byte[] data) {
        rfid6CLock(data);
    }

    @Override
    public void rfidKillTag(byte[] data) {
        rfid6CKill(data);
    }

    @Override
    public void rfidReset(byte[] data) {
        rfidReaderReset(data);
    }

    @Override
    public void rfidAppUpgrade(byte[] data) {
        // Both upgrade replies log the same text and clear readerAckFlag; the payload is not
        // inspected.
        System.err.println("应用升级");
        rfidGlobalVariable.readerAckFlag = 0;
    }

    @Override
    public void rfidBasebandFirmwareUpgrade(byte[] data) {
        System.err.println("应用升级");
        rfidGlobalVariable.readerAckFlag = 0;
    }

    @Override
    public void rfidGetKeepalive(byte[] data) {
        System.err.println("获取心跳配置");
        // The remaining getters log a marker on stderr and then delegate the payload to a parser
        // further down.
        rfidGetKeepalivePara(data);
    }

    @Override
    public void rfidGetTxTime(byte[] data) {
        System.err.println("rfidGetTxTime");
        rfidGetTxTimePara(data);
    }

    @Override
    public void rfidGetCwStatus(byte[] data) {
        System.err.println("rifdGetCwStatus");
        rfidGetCwStatusPara(data);
    }

    @Override
    public void rfidGetSessionTarget(byte[] data) {
        System.err.println("rfidGetSessionTarget");
        rfidGetSessionTargetPara(data);
    }

    @Override
    public void rfidGetSelect(byte[] data) {
        System.err.println("rfidGetSelect");
        rfidGetSelsectParam(data);
    }

    /**
     * Writes every byte as two uppercase hex digits followed by a space, so {0x0A, (byte)0xFF}
     * becomes "0A FF " with a trailing space, and an empty array gives "". Formatter adds 256 to a
     * negative Byte for %X, which keeps 0xFF from printing as a signed value.
     */
    private static String byteArrayToHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02X ", b);
        }
        return formatter.toString();
    }

    /**
     * Indexed as [hardwareMode][rssiMode]: five rows and eight columns, matching the limits
     * hardwareMode <= 4 and rssiMode <= 7 that calculateRssi checks before the lookup.
     */
    private static final byte[][] para_B = {{'+','+','-','1','+','+','-','1'},
            {'+','+','-','1','+','+','-','1'},
            {'+','+','-','1','+','+','-','1'},
            {'5','5','0','+','1','-','+','+'},
            {'/','/','/','/','.','+','+','+'},
    };
    /**
     * Same shape and indexing as para_B; calculateRssi takes the offset C from here and the
     * multiplier B1 from para_B.
     */
    private static final int[][] para_C = {{'+','+','-','1','+','+','-','1'},
            {'+','+','-','1','+','+','-','1'},
            {'+','+','-','1','+','+','-','1'},
            {-283,-283,-283,-283,-283,-283,-283,-283},
            {-303,-283,-253,-238,-304,-313,-280,-266},
    };

    /**
     * Splits the 32-bit RSSI word into a 3-bit mode (bits 31..29), a 4-bit hardware field (bits
     * 28..25) and a 25-bit raw value (bits 24..0). It then computes B1 * log10(raw / epcLen) + C +
     * D, where D is 0 and A is 1, and clamps the result to -90..0.
     */
    private static int calculateRssi(int rssiData, byte epcLen){
        byte rssiMode = 0;
        byte hardwareMode = 0;
        int rssiVal = 0;
        int D = 0;
        int B1 = 0;
        int C = 0;
        float A = 1;
        float rssiTemp = 0;

        // An EPC length of 0, for example from a PC first byte below 0x08, is replaced by 1 so
        // that the division below cannot divide by zero.
        if(epcLen <= 0 ){
            epcLen = 1;
        }

        // 速率
        rssiMode = (byte)((rssiData >> 24 & 0xE0) >> 5);
        // 硬件版本
        hardwareMode = (byte)((rssiData >> 24 & 0x1E) >> 1);
        // 取后25位
        rssiData = rssiData & 0x01ffffff;

        // An out-of-range mode returns -90, the same value as the lower clamp, so callers cannot
        // tell a rejected word from a very weak reading.
        if(rssiMode > 7 || hardwareMode > 4){
            System.out.println("错误的rssi");
            return -90;			// 错误的rssi
        }

        B1 = para_B[hardwareMode][rssiMode];
        C = para_C[hardwareMode][rssiMode];

        // The division is integer division before the float multiply, so the remainder is dropped:
        // a raw value of 1000 with a 12-byte EPC gives 83, not 83.33.
        rssiTemp = rssiData / epcLen * A;
        // If the quotient is 0, log10 returns negative infinity. The int cast then saturates to an
        // int extreme, and the clamp below maps that to 0 or -90.
        rssiVal = (int)(B1 * Math.log10(rssiTemp) + C + D);

        if (rssiVal > 0){
            rssiVal = 0;
        }
        else if(rssiVal < -90){
            rssiVal = -90;
        }


        return rssiVal;
    }

    /**
     * Does a linear scan of realTimeEPCList comparing EPC bytes by content. A match takes the new
     * antenna, PC, RSSI and frequency and adds one to the read count of the reporting antenna. The
     * loop does not stop at the first match, so every equal entry is updated. Unlike the cache and
     * custom savers, it does not refresh the view itself.
     */
    private static void rfidSaveRealtimeInvenEpc(epcList epcdateList){
        int epcListLen = 0;
        int repeatFlag = 0;

        epcListLen = rfidGlobalVariable.realTimeEPCList.size();
        if(epcListLen > 0){
            for(int i=0; i<epcListLen; i++){
                if(Arrays.equals(rfidGlobalVariable.realTimeEPCList.get(i).epc, epcdateList.epc)){
                    rfidGlobalVariable.realTimeEPCList.get(i).ant = epcdateList.ant;
                    rfidGlobalVariable.realTimeEPCList.get(i).pc = epcdateList.pc;
                    rfidGlobalVariable.realTimeEPCList.get(i).rssi = epcdateList.rssi;
                    rfidGlobalVariable.realTimeEPCList.get(i).freq = epcdateList.freq;
                    // readNum is indexed by antenna minus one. ant is a signed byte, so it must
                    // lie between 1 and the array length or this throws.
                    rfidGlobalVariable.realTimeEPCList.get(i).readNum[epcdateList.ant - 1]++;

                    repeatFlag = 1;
                }
            }
        }

        // On first sighting the new record itself is stored, with its count for that antenna
        // started at 1.
        if(repeatFlag == 0){
            epcdateList.readNum[epcdateList.ant-1] = 1;
            rfidGlobalVariable.realTimeEPCList.add(epcdateList);
        }
        System.out.println("刷新实时盘存列表");
    }


    /**
     * Acts only while rfidClient.connectFlag is 3, which is a different flag from
     * rfidGlobalVariable.connectFlag. It sends a 60-byte report whose first byte is 0xa1 and whose
     * remaining bytes are zero.
     */
    public static void rfid_setbeep(){
        if(rfidClient.connectFlag == 3){
            byte[] send_buf = new byte[60];
            send_buf[0] = (byte)0xa1;
            rfidClient.hidSendOP(send_buf);
        }
    }

    // 实时盘存
    private static void rfidGetRealTimeInvenEPC(byte[] data){
        int epcLen = 0;
        int index = 0;
        epcList tagData = new epcList();

        // A payload of two bytes or fewer carries no tag; it is the reply to the start command or
        // an empty report.
        if(data.length <= 2){
            System.out.println("实时盘存指令发送成功或无标签上报");
            return;
        }
        System.out.print("EPC=");
        System.out.println(byteArrayToHex(data));

        // 获取天线号
        tagData.ant = data[index++];
        System.out.println("天线："+tagData.ant);

        // 获取pc值
        tagData.pc[0] = data[index++];
        tagData.pc[1] = data[index++];
        System.out.println("pc= " + byteArrayToHex(tagData.pc));

        // 根据pc计算epc长度
        epcLen = (tagData.pc[0]&0xff)/8*2;
        System.out.println("epcLen=" + epcLen);
        // This check covers only the three header bytes and the EPC. The 4 RSSI bytes and 3
        // frequency bytes after the EPC are read unchecked, so the payload must be at least 10 +
        // epcLen bytes long.
        if(epcLen > data.length - 3){
            System.out.println("epcLen error");
            return;
        }

        // 获取epc
        byte[] epc = new byte[epcLen];
        for(int i=0; i<epcLen; i++){
            epc[i] = data[index++];
        }
        tagData.epc = epc;

        // 获取rssi
        tagData.rssi = calculateRssi(((data[index] & 0xFF) << 24) | ((data[index+1] & 0xFF) << 16) | ((data[index+2] & 0xFF) << 8) | (data[index+3] & 0xFF), (byte)epcLen);
        index += 4;

        // 获取频点
        tagData.freq = ((data[index] & 0xFF) << 16) | ((data[index + 1] & 0xFF) << 8) | (data[index + 2] & 0xFF);
        index += 3;
        System.out.println("freq:" + tagData.freq);

        if (tagData.freq < 840000 || tagData.freq > 940000) {
            System.out.println("频点计算错误");
        } else {
            rfidSaveRealtimeInvenEpc(tagData);
            // The tag is saved whenever the frequency is valid, but rfid_setbeep runs only while
            // realtimeInvenFlag is 1.
            if(rfidGlobalVariable.realtimeInvenFlag == 1){
                rfid_setbeep();
            }
        }
    }

    // 保存缓存盘存标签
    private static void rfidSavecacheInvenEpc(epcList epcdateList)
    {
        int epcListLen = 0;
        int repeatFlag = 0;

        epcListLen = rfidGlobalVariable.cacheEPCList.size();
        if(epcListLen > 0){
            for(int i=0; i<epcListLen; i++){
                if(Arrays.equals(rfidGlobalVariable.cacheEPCList.get(i).epc, epcdateList.epc)){
                    rfidGlobalVariable.cacheEPCList.get(i).ant = epcdateList.ant;
                    rfidGlobalVariable.cacheEPCList.get(i).pc = epcdateList.pc;
                    rfidGlobalVariable.cacheEPCList.get(i).rssi = epcdateList.rssi;
                    rfidGlobalVariable.cacheEPCList.get(i).freq = epcdateList.freq;
                    rfidGlobalVariable.cacheEPCList.get(i).readNum[0] = epcdateList.readNum[0];
                    rfidGlobalVariable.cacheEPCList.get(i).readNum[1] = epcdateList.readNum[1];
                    rfidGlobalVariable.cacheEPCList.get(i).readNum[2] = epcdateList.readNum[2];
                    rfidGlobalVariable.cacheEPCList.get(i).readNum[3] = epcdateList.readNum[3];
                    rfidGlobalVariable.cacheEPCList.get(i).readNum[4] = epcdateList.readNum[4];
                    rfidGlobalVariable.cacheEPCList.get(i).readNum[5] = epcdateList.readNum[5];
                    rfidGlobalVariable.cacheEPCList.get(i).readNum[6] = epcdateList.readNum[6];
                    rfidGlobalVariable.cacheEPCList.get(i).readNum[7] = epcdateList.readNum[7];

                    repeatFlag = 1;
                }
            }
        }

        if(repeatFlag == 0){
            rfidGlobalVariable.cacheEPCList.add(epcdateList);
        }
        FrameMainUI.showGetCacheInvenEPC();
    }

    // 缓存盘存 获取EPC
    private static void rfidGetCacheInvenEPC(byte[] data){
        int epcLen = 0;
        int index = 0;
        byte invDataLen = 0;
        epcList tagData = new epcList();
        // 操作失败
        if(data.length <= 2){
            System.out.println("缓存盘存无标签上报");
            return;
        }

        System.out.println("缓存盘存上报标签");

        // The first byte is an offset: the RSSI starts at invDataLen + 1, whatever lies between
        // the end of the EPC and that offset.
        invDataLen = data[index++];
        // 获取pc值
        tagData.pc[0] = data[index++];
        tagData.pc[1] = data[index++];
        System.out.println("pc= " + byteArrayToHex(tagData.pc));

        // 根据pc计算epc长度
        epcLen = (tagData.pc[0]&0xff)/8*2;
        System.out.println("epcLen=" + epcLen);
        if(epcLen > data.length - 3){
            System.out.println("epcLen error");
            return;
        }

        // 获取epc
        byte[] epc = new byte[epcLen];
        for(int i=0; i<epcLen; i++){
            epc[i] = data[index++];
        }
        tagData.epc = epc;
        System.out.println(byteArrayToHex(tagData.epc));

        // 获取rssi
        index = invDataLen + 1;
        tagData.rssi = calculateRssi(((data[index] & 0xFF) << 24) | ((data[index+1] & 0xFF) << 16) | ((data[index+2] & 0xFF) << 8) | (data[index+3] & 0xFF), (byte)epcLen);
        index += 4;

        // 获取频点
        tagData.freq = ((data[index] & 0xFF) << 16) | ((data[index+1] & 0xFF) << 8) | (data[index+2] & 0xFF);
        index += 3;
        System.out.println("freq:" + tagData.freq);

        // The frequency is checked before the antenna and count bytes are read, so a bad frequency
        // discards the record before readNum is touched.
        if(tagData.freq < 840000 || tagData.freq > 940000){
            System.out.println("频点计算错误");
            return;
        }

        // 获取天线号
        tagData.ant = data[index++];
        System.out.println("天线："+tagData.ant);

        // 获取read count
        tagData.readNum[tagData.ant-1] = data[index++]&0xFF;

        rfidSavecacheInvenEpc(tagData);
    }


    // 保存自定义盘存标签
    private static void rfidCustomInvenEpc(epcList epcdateList)
    {
        int epcListLen = 0;
        int repeatFlag = 0;

        epcListLen = rfidGlobalVariable.customInvenList.size();
        if(epcListLen > 0){
            for(int i=0; i<epcListLen; i++){
                if(Arrays.equals(rfidGlobalVariable.customInvenList.get(i).epc, epcdateList.epc)){
                    rfidGlobalVariable.customInvenList.get(i).ant = epcdateList.ant;
                    rfidGlobalVariable.customInvenList.get(i).pc = epcdateList.pc;
                    rfidGlobalVariable.customInvenList.get(i).rssi = epcdateList.rssi;
                    rfidGlobalVariable.customInvenList.get(i).freq = epcdateList.freq;
                    rfidGlobalVariable.customInvenList.get(i).readNum[epcdateList.ant-1]++;
                    rfidGlobalVariable.customInvenList.get(i).data = epcdateList.data;
                    rfidGlobalVariable.customInvenList.get(i).crc = epcdateList.crc;

                    repeatFlag = 1;
                }
            }
        }

        if(repeatFlag == 0){
            epcdateList.readNum[epcdateList.ant-1] = 1;
            rfidGlobalVariable.customInvenList.add(epcdateList);
        }
        FrameMainUI.showCustomInvenEPC();
    }

    // 获取自定义盘存
    private static void rfidGetCastomInvenEPC(byte cmd, byte[] data){
        // In a short payload, data[0] is a status code. 0x12 ends the inventory and updates the
        // UI, and every other code is only logged. Otherwise the payload is antenna (the whole
        // byte), PC(2), EPC, a block chosen by cmd, RSSI(4) and frequency(3).
        int epcLen = 0;
        int index = 0;
        epcList tagData = new epcList();
        if( data.length <= 2){
            switch(data[0]){
                case 0x11:System.out.println("操作失败");break;
                case 0x12:System.out.println("盘存结束");
                    FrameMainUI.showCustomInvenStop();
                    break;
                case 0x22:System.out.println("未连接天线");break;
                case 0x41:System.out.println("无效的参数");break;
                case 0x32:System.out.println("读标签错误");break;
                case 0x40:System.out.println("访问标签错误或密码错误");break;
                case 0x36:System.out.println("无可操作标签");break;
                case 0x10:System.out.println("操作成功");break;
                case 0x37:System.out.println("成功盘存但访问失败");break;
                case 0x43:System.out.println("操作长度越界");break;
                default:System.out.println("其他");break;
            }
            return;
        }

        // The antenna is stored as the full signed byte. The saver later uses it as a 1-based
        // readNum index, so it must be between 1 and the array length.
        tagData.ant = data[index++];

        tagData.pc[0] = data[index++];
        tagData.pc[1] = data[index++];
        System.out.println("pc= " + byteArrayToHex(tagData.pc));

        // 根据pc计算epc长度
        epcLen = (tagData.pc[0]&0xff)/8*2;
        System.out.println("epcLen=" + epcLen);
        if(epcLen > data.length - 3){
            System.out.println("epcLen error");
            return;
        }

        // 获取epc
        byte[] epc = new byte[epcLen];
        for(int i=0; i<epcLen; i++){
            epc[i] = data[index++];
        }
        tagData.epc = epc;
        System.out.println("epc= " + byteArrayToHex(tagData.epc));

        tagData.crc[0] = 0;
        tagData.crc[1] = 0;
        // The block between the EPC and the RSSI depends on cmd. The match command carries CRC(2)
        // plus exactly 4 data bytes. Plain custom inventory carries no block and leaves CRC 0 and
        // data "". Any other cmd carries CRC(2), a length byte and that many data bytes. The RSSI
        // offset therefore shifts with cmd.
        switch(cmd)
        {
            case Commands.cmd_castom_inv_match_magnus:{
                tagData.crc[0] = data[index++];
                tagData.crc[1] = data[index++];
                byte[] dataepc = new byte[4];
                for(int i=0; i<4; i++){
                    dataepc[i] = data[index++];
                }
                tagData.data = byteArrayToHex(dataepc);
                System.out.println("匹配结果"+tagData.data);
                break;
            }
            case Commands.cmd_custom_inventory:{
                tagData.crc[0] = 0;
                tagData.crc[1] = 0;
                tagData.data = "";
                break;
            }
            default:{
                tagData.crc[0] = data[index++];
                tagData.crc[1] = data[index++];
                byte dataepcLen = (byte) (data[index++] & 0xff);
                byte[] dataepc = new byte[dataepcLen];
                for(int i=0; i<dataepcLen; i++){
                    dataepc[i] = data[index++];
                }
                tagData.data = byteArrayToHex(dataepc);
                System.out.println("匹配结果"+tagData.data);
                break;
            }
        }

        // 获取rssi
        tagData.rssi = calculateRssi(((data[index] & 0xFF) << 24) | ((data[index+1] & 0xFF) << 16) | ((data[index+2] & 0xFF) << 8) | (data[index+3] & 0xFF), (byte)epcLen);
        index += 4;
        System.out.println(tagData.rssi);

        // 获取频点
        tagData.freq = ((data[index] & 0xFF) << 16) | ((data[index+1] & 0xFF) << 8) | (data[index+2] & 0xFF);
        index += 3;
        System.out.println("freq:" + tagData.freq);

        if(tagData.freq < 840000 || tagData.freq > 940000){
            System.out.println("频点计算错误");
            return;
        }

        // 盘存到数据保存
        rfidCustomInvenEpc(tagData);

        // Unlike the real-time parser, this one sends the report from rfid_setbeep for every saved
        // tag, whatever realtimeInvenFlag holds.
        rfid_setbeep();
    }


    //轮询盘存 保存标签
    private static void rfidFastSwitchAntInvenEpc(epcList epcdateList)
    {
        int epcListLen = 0;
        int repeatFlag = 0;

        epcListLen = rfidGlobalVariable.pollingList.size();
        if(epcListLen > 0){
            for(int i=0; i<epcListLen; i++){
                if(Arrays.equals(rfidGlobalVariable.pollingList.get(i).epc, epcdateList.epc)){
                    rfidGlobalVariable.pollingList.get(i).ant = epcdateList.ant;
                    rfidGlobalVariable.pollingList.get(i).pc = epcdateList.pc;
                    rfidGlobalVariable.pollingList.get(i).rssi = epcdateList.rssi;
                    rfidGlobalVariable.pollingList.get(i).freq = epcdateList.freq;
                    rfidGlobalVariable.pollingList.get(i).readNum[epcdateList.ant-1]++;

                    repeatFlag = 1;
                }
            }
        }

        if(repeatFlag == 0){
            epcdateList.readNum[epcdateList.ant-1] = 1;
            rfidGlobalVariable.pollingList.add(epcdateList);
        }
    }

    // 轮询盘存, 获取EPC
    private static void rfidFastSwitchAntInvenEPC(byte[] data){
        int epcLen = 0;
        int index = 0;
        epcList tagData = new epcList();

        // 操作失败
        if(data.length <= 2){
            // Status 0x13 marks the end of the polling inventory and is the only status that
            // updates the UI; 0x36 and any other status are only logged.
            if(data[0] == 0x13){
                FrameMainUI.showFastSwitchAntInvenStop();
                System.out.println("轮询盘存结束");
            }
            else if(data[0] == 0x36){
                System.out.println("无可操作标签");
            }
            else {
                System.out.println("轮询盘存出错");
            }
            return;
        }
        System.out.print("EPC=");
        System.out.println(byteArrayToHex(data));

        // 获取天线号
        tagData.ant = data[index++];
        System.out.println("天线："+tagData.ant);

        // 获取pc值
        tagData.pc[0] = data[index++];
        tagData.pc[1] = data[index++];
        System.out.println("pc= " + byteArrayToHex(tagData.pc));

        // 根据pc计算epc长度
        epcLen = (tagData.pc[0]&0xff)/8*2;
        System.out.println("epcLen=" + epcLen);
        if(epcLen > data.length - 3){
            System.out.println("epcLen error");
            return;
        }

        // 获取epc
        byte[] epc = new byte[epcLen];
        for(int i=0; i<epcLen; i++){
            epc[i] = data[index++];
        }
        tagData.epc = epc;

        // 获取rssi
        tagData.rssi = calculateRssi(((data[index] & 0xFF) << 24) | ((data[index+1] & 0xFF) << 16) | ((data[index+2] & 0xFF) << 8) | (data[index+3] & 0xFF), (byte)epcLen);
        index += 4;

        // 获取频点
        tagData.freq = ((data[index] & 0xFF) << 16) | ((data[index+1] & 0xFF) << 8) | (data[index+2] & 0xFF);
        index += 3;
        System.out.println("freq:" + tagData.freq);


        if(tagData.freq < 840000 || tagData.freq > 940000){
            System.out.println("频点计算错误");
            return;
        }
        // 轮询盘存保存
        rfidFastSwitchAntInvenEpc(tagData);

        rfid_setbeep();
    }

    // ISO18000-6C 读
    private static void rfid6CRead(byte[] data){
        int epcLen = 0;
        int index = 0;
        epcList tagData = new epcList();
        short tagCount = 0;
        int dataLen = 0;

        // 操作失败
        if(data.length <= 2){
            switch(data[0]){
                case 0x10:System.out.println("操作成功");break;
                case 0x11:System.out.println("操作失败");break;
                case 0x32:System.out.println("读标签错误");break;
                case 0x40:System.out.println("访问标签错误或密码错误");break;
                case 0x41:System.out.println("无效的参数");break;
                case 0x36:System.out.println("无可操作标签");break;
                case 0x37:System.out.println("成功盘存但访问失败");break;
                case 0x43:System.out.println("操作长度越界");break;
                default:System.out.println("其他");break;
            }
            // Every short reply, including status 0x10, is passed on to the UI as an error code
            // after being logged.
            FrameMainUI.showOperTableError(data[0]);
            return;
        }

        // 返回 tag count(2) + data len(1) + (data len位)
        tagCount = (short) ((data[index++] & 0xFF) << 8);
        tagCount |= (short) (data[index++] & 0xFF);
        dataLen = data[index++] & 0xFF;

        tagData.pc[0] = data[index++];
        tagData.pc[1] = data[index++];
        System.out.println("pc= " + byteArrayToHex(tagData.pc));

        // 根据pc计算epc长度
        epcLen = (tagData.pc[0]&0xff)/8*2;
        System.out.println("epcLen=" + epcLen);
        if(epcLen > data.length - 3){
            System.out.println("epcLen error");
            return;
        }

        // 获取epc
        byte[] epc = new byte[epcLen];
        for(int i=0; i<epcLen; i++){
            epc[i] = data[index++];
        }
        tagData.epc = epc;

        tagData.crc[0] = data[index++];
        tagData.crc[1] = data[index++];
        System.out.println("crc= " + byteArrayToHex(tagData.crc));

        int dataepcLen = 0;
        // The data length byte covers PC, EPC, CRC and the read data. Subtracting 2 for PC and 2
        // for CRC leaves the data size: length 20 with a 12-byte EPC leaves 4 bytes.
        dataepcLen = dataLen - 2 - epcLen - 2;
        System.out.println("dataepcLen=" + dataepcLen);
        byte[] dataepc = new byte[dataepcLen];
        for(int i=0; i<dataepcLen; i++){
            dataepc[i] = data[index++];
        }
        tagData.data = byteArrayToHex(dataepc);

        short m_reader_data_len = 0;
        m_reader_data_len = (short) ((data[index++] & 0xFF) << 8);
        m_reader_data_len |= (short) (data[index++] & 0xFF);
        tagData.ant = data[index++];

        rfidGlobalVariable.operList = tagData;
        FrameMainUI.showOperatTagData();
        rfid_setbeep();
    }

    // ISO18000-6C 写
    private static void rfid6CWrite(byte[] data){
        int epcLen = 0;
        int index = 0;
        epcList tagData = new epcList();
        short tagCount = 0;
        int dataLen = 0;

        if(data.length <= 2){
            switch(data[0]){
                case 0x10:System.out.println("操作成功");break;
                case 0x11:System.out.println("操作失败");break;
                case 0x33:System.out.println("写标签错误");break;
                case 0x40:System.out.println("访问标签错误或密码错误");break;
                case 0x41:System.out.println("无效的参数");break;
                case 0x37:System.out.println("成功盘存但访问失败");break;
                case 0x36:System.out.println("无可操作标签");break;
                case 0x43:System.out.println("操作长度越界");break;
                default:System.out.println("其他");break;
            }
            FrameMainUI.showOperTableError(data[0]);
            return;
        }

        // 返回 tag count(2) + data len(1) + (data len位)
        tagCount = (short) ((data[index++] & 0xFF) << 8);
        tagCount |= (short) (data[index++] & 0xFF);
        dataLen = data[index++] & 0xFF;

        tagData.pc[0] = data[index++];
        tagData.pc[1] = data[index++];
        System.out.println("pc= " + byteArrayToHex(tagData.pc));

        // 根据pc计算epc长度
        epcLen = (tagData.pc[0]&0xff)/8*2;
        System.out.println("epcLen=" + epcLen);

        // 获取epc
        byte[] epc = new byte[epcLen];
        for(int i=0; i<epcLen; i++){
            epc[i] = data[index++];
        }
        tagData.epc = epc;

        tagData.crc[0] = data[index++];
        tagData.crc[1] = data[index++];
        System.out.println("crc= " + byteArrayToHex(tagData.crc));
        tagData.data = "write done";

        byte errorCode = data[index++];
        System.out.println("errorCode=" + errorCode);
        tagData.ant = data[index++];

        rfidGlobalVariable.operList = tagData;
        FrameMainUI.showOperatTagData();
        // Both the operation view and the separate write-success notice are shown for every long
        // reply, whatever errorCode holds.
        FrameMainUI.showWrietSucceed();

        rfid_setbeep();
    }

    // ISO18000-6C 锁定
    private static void rfid6CLock(byte[] data){
        int epcLen = 0;
        int index = 0;
        epcList tagData = new epcList();
        short tagCount = 0;
        int dataLen = 0;

        if( data.length <= 2){
            switch(data[0]){
                case 0x10:System.out.println("操作成功");break;
                case 0x11:System.out.println("操作失败");break;
                case 0x32:System.out.println("写标签错误");break;
                case 0x40:System.out.println("访问标签错误或密码错误");break;
                case 0x41:System.out.println("无效的参数");break;
                case 0x37:System.out.println("成功盘存但访问失败");break;
                case 0x36:System.out.println("无可操作标签");break;
                case 0x43:System.out.println("操作长度越界");break;
                default:System.out.println("其他");break;
            }
            FrameMainUI.showOperTableError(data[0]);
            return;
        }

        // 返回 tag count(2) + data len(1) + (data len位)
        tagCount = (short) ((data[index++] & 0xFF) << 8);
        tagCount |= (short) (data[index++] & 0xFF);
        dataLen = data[index++] & 0xFF;

        tagData.pc[0] = data[index++];
        tagData.pc[1] = data[index++];
        System.out.println("pc= " + byteArrayToHex(tagData.pc));

        // 根据pc计算epc长度
        epcLen = (tagData.pc[0]&0xff)/8*2;
        System.out.println("epcLen=" + epcLen);

        // 获取epc
        byte[] epc = new byte[epcLen];
        for(int i=0; i<epcLen; i++){
            epc[i] = data[index++];
        }
        tagData.epc = epc;

        tagData.crc[0] = data[index++];
        tagData.crc[1] = data[index++];
        System.out.println("crc= " + byteArrayToHex(tagData.crc));
        tagData.data = "lock done";

        byte errorCode = data[index++];
        System.out.println("errorCode=" + errorCode);
        tagData.ant = data[index++];

        rfidGlobalVariable.operList = tagData;
        FrameMainUI.showOperatTagData();
    }

    // ISO18000-6C 销毁
    private static void rfid6CKill(byte[] data){
        int epcLen = 0;
        int index = 0;
        epcList tagData = new epcList();
        short tagCount = 0;
        int dataLen = 0;

        // 操作失败
        if( data.length <= 2){
            switch(data[0]){
                case 0x10:System.out.println("操作成功");break;
                case 0x11:System.out.println("操作失败");break;
                case 0x32:System.out.println("写标签错误");break;
                case 0x40:System.out.println("访问标签错误或密码错误");break;
                case 0x41:System.out.println("无效的参数");break;
                case 0x37:System.out.println("成功盘存但访问失败");break;
                case 0x36:System.out.println("无可操作标签");break;
                default:System.out.println("其他");break;
            }
            FrameMainUI.showOperTableError(data[0]);
            return;
        }

        // 返回 tag count(2) + data len(1) + (data len位)
        tagCount = (short) ((data[index++] & 0xFF) << 8);
        tagCount |= (short) (data[index++] & 0xFF);
        dataLen = data[index++] & 0xFF;

        tagData.pc[0] = data[index++];
        tagData.pc[1] = data[index++];
        System.out.println("pc= " + byteArrayToHex(tagData.pc));

        // 根据pc计算epc长度
        epcLen = (tagData.pc[0]&0xff)/8*2;
        System.out.println("epcLen=" + epcLen);

        // 获取epc
        byte[] epc = new byte[epcLen];
        for(int i=0; i<epcLen; i++){
            epc[i] = data[index++];
        }
        tagData.epc = epc;

        tagData.crc[0] = data[index++];
        tagData.crc[1] = data[index++];
        System.out.println("crc= " + byteArrayToHex(tagData.crc));
        tagData.data = "kill done";

        byte errorCode = data[index++];
        System.out.println("errorCode=" + errorCode);
        tagData.ant = data[index++];

        rfidGlobalVariable.operList = tagData;
        FrameMainUI.showOperatTagData();
        rfid_setbeep();
    }

    // 读写器复位
    private static void rfidReaderReset(byte[] data){
        System.out.println("复位成功");
        if(rfidGlobalVariable.connectFlag == 0){
            rfidGlobalVariable.readerAckFlag = 0;
            rfidGlobalVariable.connectFlag = 1;
            FrameConnect.frameConnectClose();
            FrameMainUI.connectedShowSecondWindow();
        }
        FrameMainUI.showResetSuccess();
    }

    // 获取心跳配置
    private static void rfidGetKeepalivePara(byte[] data){
        // A payload under three bytes is a bare status code, as in the inventory parsers (<= 2).
        // The payload is state(1) then report time(2, big-endian). 0x00 0x3C gives 60, and the
        // short cast makes values from 0x8000 up negative.
        int index = 0;
        byte state;
        short reportTime;
        // 操作失败
        if(data.length < 3){
            switch(data[0]){
                case 0x10:System.out.println("操作成功");break;
                case 0x11:System.out.println("操作失败");break;
                case 0x32:System.out.println("写标签错误");break;
                case 0x41:System.out.println("无效的参数");break;
                default:System.out.println("其他");break;
            }
            return;
        }

        state = data[index++];
        reportTime = (short)(((data[index]&0xff) << 8) | (data[index + 1]&0xff));
        index += 2;
        System.out.println("reportTime = " + reportTime);
        // state is passed on as a raw byte, and the index advance after the time field has no
        // further use in this method.
        FrameMainUI.showKeepalive(state, reportTime);
    }

    // 获取连续载波时间配置
    private static void rfidGetTxTimePara(byte[] data){
        int index = 0;
        short txOnTime, txOffTime;

        // 操作失败
        if(data.length < 4){
            switch(data[0]){
                case 0x10:System.out.println("操作成功");break;
                case 0x11:System.out.println("操作失败");break;
                case 0x32:System.out.println("写标签错误");break;
                case 0x41:System.out.println("无效的参数");break;
                default:System.out.println("其他");break;
            }
            return;
        }
        txOnTime = (short)((data[index++] & 0xFF) << 8);
        txOnTime |= (short)(data[index++] & 0xFF);
        txOffTime = (short)((data[index++] & 0xFF) << 8);
        txOffTime |= (short)(data[index++] & 0xFF);

        FrameMainUI.showTxRfTime(txOnTime, txOffTime);
    }

    // 获取cw状态
    private static void rfidGetCwStatusPara(byte[] data){
        byte status;

        status = data[0];
        if(status == 0x00 || status == 0x01){
            FrameMainUI.showCWStatus(status);
        }
    }

    // 获取Session和Target参数
    private static void rfidGetSessionTargetPara(byte[] data){
        int index = 0;
        byte session, target;

        // 操作失败
        if(data.length < 2){
            switch(data[0]){
                case 0x10:System.out.println("操作成功");break;
                case 0x11:System.out.println("操作失败");break;
                case 0x32:System.out.println("写标签错误");break;
                case 0x41:System.out.println("无效的参数");break;
                default:System.out.println("其他");break;
            }
            return;
        }

        session = data[index++];

        target = data[index++];
        FrameMainUI.showSessionTarget(session, target);

    }

    // 获取Select参数
    private static void rfidGetSelsectParam(byte[] data){
        int index = 0;
        int mask_len;
        byte[] mask;
        int pointer;
        byte trucation, enable, selParam, nTarget, nAction, nMemBank;

        if(data.length < 2){
            System.out.println("获取select参数失败");
            return;
        }
        enable = data[index++];
        if(enable > 0x01){
            System.out.println("Select error 1");
            return;
        }
        selParam = data[index++];

        pointer = ((data[index] & 0xFF)<<24) | ((data[index+1] & 0xFF)<<16) | ((data[index+2] & 0xFF)<<8) | (data[index+3] & 0xFF);
        index += 4;

        // The bit count is divided down to whole bytes, dropping any remainder: 96 bits gives 12
        // mask bytes, and 12 bits gives 1.
        mask_len = (data[index++]&0xFF)/8;
        System.out.println("get mask_len = " + mask_len);

        trucation = data[index++];
        if (trucation > 0x01){
            System.out.println("select error 2");
            return;
        }

        // 掩码
        mask = new byte[mask_len];
        for(int i=0; i<mask_len; i++){
            mask[i] = data[index++];
        }
        System.out.println("mask = " + byteArrayToHex(mask));

        // The parameter byte splits into target (bits 7..5), action (bits 4..2) and memory bank
        // (bits 1..0). The masks undo sign extension: 0x89 gives target 4, action 2 and bank 1.
        nTarget = (byte)((selParam >> 5) & 0x07);
        nAction = (byte)((selParam >> 2)& 0x07);
        nMemBank = (byte)(selParam & 0x03);
        FrameMainUI.showSelectParam(enable, nTarget, nAction, nMemBank, pointer, trucation, byteArrayToHex(mask) );
    }
}
