/*
 * Exchanges framed commands and replies with a reader device over one of three transports: a
 * serial port, a TCP socket or a HID device. The Msg* builders fill a CommandContent with an
 * address, a command code and a payload. sendData then tells the callback what is being sent and
 * writes the bytes on the transport that connectFlag selects. Incoming bytes arrive on the
 * listener of the open transport and pass through rfidClientReceived into rfidUnpack, which cuts
 * them into frames; rfidAnalyze then picks one callback per command code. All of this state is
 * static and shared: the transport handles, connectFlag, the single registered callback and the
 * leftover partial frame.
 */
package com.welletor.rfidreader;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

import io.github.jna4usb.purejavahidapi.HidDevice;
import io.github.jna4usb.purejavahidapi.HidDeviceInfo;
import io.github.jna4usb.purejavahidapi.InputReportListener;
import io.github.jna4usb.purejavahidapi.PureJavaHidApi;

/**
 * Only the instance methods implement the callback interface. Every transport, parser and builder
 * member is static, so the whole program has one set of connection handles and one registered
 * callback.
 */
public class rfidClient implements rfidCallbackInterface {

    /**
     * Each handle is set only by its open method. It stays set after the matching close method,
     * except hidDevice, which closeHidDevice clears.
     */
    private static SerialPort serialUPort;
    private static HidDevice hidDevice;
    private static Socket socketHandle;
    /**
     * Both streams come from socketHandle in openEthernetClient. tcpSendData writes outputStream,
     * and only the listener thread reads inputStream.
     */
    private static OutputStream outputStream;
    private static InputStream inputStream;

    /**
     * Holds the thread started by openEthernetClient. It is only stored; the thread ends by itself
     * when the socket reaches end of stream or a read fails.
     */
    private static Thread tcpListenerThread;
    /**
     * Selects the transport sendData writes to: 1 serial, 2 TCP, 3 HID, each set by the matching
     * open method. The close methods set it back to 0, and while it is 0 sendData throws
     * AssertionError. It is public, so any code can change which transport is used.
     */
    public static int connectFlag = 0;
    /**
     * Receives every parsed reply and every outgoing frame. While it is null, replies are still
     * parsed and logged but are delivered to no one.
     */
    private static rfidCallbackInterface rfidCallback;
    // The unfinished frame at the end of the last received buffer, from its 0xA0 header.
    private static byte[] unpackRemain = new byte[0];

    /**
     * Registers the single callback used by every static path. A later call replaces the earlier
     * one, and passing null stops delivery. Replies parsed before a callback is set are lost, so
     * register before opening a transport if the first replies matter.
     */
    public static void rfidClienrInit(rfidCallbackInterface callbackInterface) {
        rfidCallback = callbackInterface;
    }

    /**
     * Each interface method in this class does the same thing: it passes its argument unchanged to
     * the callback registered through rfidClienrInit, and does nothing while none is registered.
     * The static parser and sendData call rfidCallback directly, never these instance methods, so
     * an rfidClient instance adds no behaviour of its own.
     */
    @Override
    public void rfidReceivePacket(byte[] packet) {
        if (rfidCallback != null) {
            rfidCallback.rfidReceivePacket(packet);
        }
    }

    @Override
    public void rfidSendPacket(byte[] packet) {
        if (rfidCallback != null) {
            rfidCallback.rfidSendPacket(packet);
        }

    }

    @Override
    public void rfidGetRealtimeInventory(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetRealtimeInventory(data);
        }
    }

    @Override
    public void rfidGetCacheInventory(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetCacheInventory(data);
        }
    }

    /**
     * cmd carries the reply's command code, so one callback can tell the six custom inventory
     * reply kinds apart. rfidAnalyze passes the matching Commands constant.
     */
    @Override
    public void rfidGetCastomInventory(byte cmd, byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetCastomInventory(cmd, data);
        }
    }

    @Override
    public void rfidGetReaderVersion(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetReaderVersion(data);
        }
    }

    @Override
    public void rfidGetReaderTemprature(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetReaderTemprature(data);
        }
    }

    @Override
    public void rfidGetReaderGPIOStatus(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetReaderGPIOStatus(data);
        }
    }

    @Override
    public void rfidGetWorkAnt(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetWorkAnt(data);
        }
    }

    @Override
    public void rfidGetFreqPower(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetFreqPower(data);
        }
    }

    @Override
    public void rfidMultagModeStatus(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidMultagModeStatus(data);
        }
    }

    @Override
    public void rfidRFLinkProfile(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidRFLinkProfile(data);
        }
    }

    @Override
    public void rfidFrequencyInfo(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidFrequencyInfo(data);
        }
    }

    @Override
    public void rfidAccessEPCMatch(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidAccessEPCMatch(data);
        }
    }

    @Override
    public void rfidGetCacheAndReset(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetCacheAndReset(data);
        }
    }

    @Override
    public void rfidGetCacheTagCount(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetCacheTagCount(data);
        }
    }

    @Override
    public void rfidStopInventory(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidStopInventory(data);
        }
    }

    @Override
    public void rfidInventory(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidInventory(data);
        }
    }

    @Override
    public void rfidFastSwitchAntInventory(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidFastSwitchAntInventory(data);
        }
    }

    @Override
    public void rfidReadTag(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidReadTag(data);
        }
    }

    @Override
    public void rfidWriteTag(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidWriteTag(data);
        }
    }

    @Override
    public void rfidLockTag(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidLockTag(data);
        }
    }

    @Override
    public void rfidKillTag(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidKillTag(data);
        }
    }

    @Override
    public void rfidReset(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidReset(data);
        }
    }

    @Override
    public void rfidAppUpgrade(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidAppUpgrade(data);
        }
    }

    @Override
    public void rfidBasebandFirmwareUpgrade(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidBasebandFirmwareUpgrade(data);
        }
    }

    @Override
    public void rfidGetKeepalive(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetKeepalive(data);
        }
    }

    @Override
    public void rfidGetTxTime(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetTxTime(data);
        }
    }

    @Override
    public void rfidGetCwStatus(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetCwStatus(data);
        }
    }

    @Override
    public void rfidGetSessionTarget(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetSessionTarget(data);
        }
    }

    @Override
    public void rfidGetSelect(byte[] data) {
        if (rfidCallback != null) {
            rfidCallback.rfidGetSelect(data);
        }
    }

    /**
     * Renders each byte as two uppercase hex digits followed by a space, so {0xA0, 0x04} gives "A0
     * 04 " with a trailing space, and an empty array gives an empty string. Formatter treats a
     * negative byte as its unsigned value, so 0xA0 prints as A0 and not as a sign-extended value.
     * bytes must not be null.
     */
    private static String byteArrayToHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02X ", b);
        }
        return formatter.toString();
    }

    /**
     * Returns the local time with milliseconds, for example 14:03:07.125, and is used only to
     * stamp the receive log. A new formatter is built on each call, so the listener threads share
     * no SimpleDateFormat state.
     */
    private static String getSystemCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }

    /**
     * Common entry point for received bytes from every transport: the TCP listener passes raw read
     * chunks, the HID listener passes report contents, and the serial listener passes whole frames
     * from serialRecvData. It logs the bytes with a timestamp and then hands them to rfidUnpack,
     * which may keep part of them for the next call.
     */
    private static void rfidClientReceived(byte[] data) {
        System.out.print(String.format("[%s]接收数据：", getSystemCurrentTime()));
        System.out.println(byteArrayToHex(data));
        rfidUnpack(data);
    }

    /**
     * Splits a received buffer into frames of the form 0xA0, length, address, command, payload,
     * checksum, and dispatches each frame. The length byte counts address, command, payload and
     * checksum, so the payload is length - 3: a length of 0x04 means one payload byte and a
     * six-byte frame; the length byte is unsigned, so 0x99 means 150 payload bytes. A frame cut
     * off at the end of the buffer is kept in unpackRemain and parsed again in front of the next
     * buffer.
     */
    private static void rfidUnpack(byte[] buffer) {

        // The kept partial frame is placed in front of the new bytes, so a frame split across two
        // reads is parsed again from its header. Every parser variable except unpackRemain is
        // local, so parsing restarts at state 0 on each call. For example, a remainder A0 06 01
        // followed by the next read forms one buffer that starts at that header.
        byte[] joined = Arrays.copyOf(unpackRemain, unpackRemain.length + buffer.length);
        System.arraycopy(buffer, 0, joined, unpackRemain.length, buffer.length);
        buffer = joined;
        // One CommandContent is reused for every frame in the buffer. pData is reset in state 3,
        // so a frame with no payload never carries the previous frame's data.
        CommandContent commandContent = new CommandContent();
        int bufferLen = buffer.length;
        int packetLen = 0;
        int packetIndex = 0;
        int index = 0;  //接收数据索引
        // switchIndex is the parser state: 0 hunts for the header, 1 reads the length, 2 the
        // address, 3 the command, 4 the payload bytes and 5 the checksum. packetStartIndex marks
        // the header of the frame in progress. It bounds both the raw frame passed to
        // rfidReceivePacket and any remainder kept at the end.
        int switchIndex = 0;
        int packetStartIndex = 0;
        while (index < bufferLen) {
            // index moves forward before the switch, so in every state it points one past bufChar.
            // That is why the header position is index - 1 and why the frame copy ends at index.
            byte bufChar = buffer[index++];
            switch (switchIndex) {
                case 0: {
                    //寻找帧头特征
                    if (bufChar == Commands.head) {
                        switchIndex++;
                        packetStartIndex = index - 1;
                    }
                    break;
                }
                case 1: {
                    commandContent.pLength = bufChar;
                    // The mask reads the length as unsigned before subtracting the address,
                    // command and checksum bytes. A length of 0x03 gives 0 payload bytes, 0x02
                    // gives -1, and 0xFF gives 252.
                    packetLen = (commandContent.pLength & 0xFF) - 3; //有效负载数据长度
                    switchIndex++;

                    break;
                }
                case 2: {
                    commandContent.pAddress = bufChar;
                    switchIndex++;
                    break;
                }
                case 3: {
                    commandContent.pCommand = bufChar;
                    commandContent.pData = null;
                    switchIndex++;
                    // A zero payload skips state 4 by stepping twice, straight to the checksum. A
                    // negative payload (length byte below 3) drops the frame and resumes hunting
                    // from the next byte, so the header, length, address and command already read
                    // are discarded.
                    if (packetLen == 0x00) {
                        switchIndex++;
                    } else if (packetLen > 0) {
                        commandContent.pData = new byte[packetLen];
                    } else {
                        switchIndex = 0;
                        break;
                    }
                    break;
                }
                case 4: {
                    // Fills the payload array sized in state 3. packetIndex returns to 0 once the
                    // array is full, so the next frame starts at the front.
                    commandContent.pData[packetIndex++] = bufChar;
                    if (packetIndex >= packetLen) {
                        switchIndex++;
                        packetIndex = 0;
                    }
                    break;
                }
                case 5: {
                    //接收和校验
                    commandContent.pCheckSum = bufChar;
                    //uart数据和校验未添加
                    //将消息回调
                    if (rfidCallback != null) {
                        // The copied range runs from the header through the checksum just read, so
                        // the callback gets the whole frame exactly as received, even when its
                        // command has no case in rfidAnalyze.
                        rfidCallback.rfidReceivePacket(Arrays.copyOfRange(buffer, packetStartIndex, index));
                    }
                    // Dispatch happens inside the loop, so several frames in one buffer produce
                    // callbacks in arrival order before this call returns. pData is null when the
                    // payload is empty.
                    rfidAnalyze(commandContent.pCommand, commandContent.pData);
                    switchIndex = 0;
                    break;
                }
                default: {
                    switchIndex = 0;
                    System.out.println("协议解析出错");
                    break;
                }

            }
        }
        // State 0 means the buffer ended between frames, so nothing is kept. Any other state keeps
        // everything from the last header onward: a buffer ending A0 06 01 leaves the parser in
        // state 3 and stores those three bytes. The remainder is replaced, not appended to,
        // because the joined buffer already held the earlier leftover.
        unpackRemain = switchIndex == 0 ? new byte[0] : Arrays.copyOfRange(buffer, packetStartIndex, bufferLen);
    }

    /**
     * Maps a reply's command byte to one callback; the labels are the Commands codes that the Msg*
     * builders send. Codes with no case here, such as replies to 0x76 or 0x8B, are only logged. This
     * runs on whichever thread delivered the bytes: the TCP listener thread, the HID input report
     * callback or the serial data listener.
     */
    private static void rfidAnalyze(byte cmd, byte[] data) {

        // Each case label must be a distinct compile-time constant assignable to byte, so two
        // Commands codes with equal values would stop this switch from compiling. A null callback
        // makes every case a no-op. data is passed on as parsed, including null for empty
        // payloads.
        switch (cmd) {
            case Commands.cmd_reset: //设备重启
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidReset(data);
                }
                break;
            }
            case Commands.cmd_reader_app_upgrade: //app系统升级
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidAppUpgrade(data);
                }
                break;
            }
            case Commands.cmd_baseband_firmware_upgrade: //基带系统升级
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidBasebandFirmwareUpgrade(data);
                }
                break;
            }
            case Commands.cmd_get_output_power: //查询读写器射频功率
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetFreqPower(data);
                }
                break;
            }
            case Commands.cmd_get_frequency_region: //查询读写器支持的频率信息
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidFrequencyInfo(data);
                }
                break;
            }
            case Commands.cmd_get_gpio_status: //查询读写器GPIO接口输出电平
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetReaderGPIOStatus(data);
                }
                break;
            }
            case Commands.cmd_get_rf_link_profile: //获取当前rf link profile
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidRFLinkProfile(data);
                }
                break;
            }
            case Commands.cmd_get_mulTag_mode_status: //获取多标签返回模式
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidMultagModeStatus(data);
                }
                break;
            }
            // The five castom_inv codes and cmd_custom_inventory all go to rfidGetCastomInventory.
            // The matching constant is passed with the data so the receiver knows which kind of
            // reply it got.
            case Commands.cmd_castom_inv_match_magnus:
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCastomInventory(Commands.cmd_castom_inv_match_magnus, data);
                }
                break;
            }
            case Commands.cmd_castom_inv_userdefine:
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCastomInventory(Commands.cmd_castom_inv_userdefine, data);
                }
                break;
            }
            case Commands.cmd_castom_inv_uasrdata:
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCastomInventory(Commands.cmd_castom_inv_uasrdata, data);
                }
                break;
            }
            case Commands.cmd_castom_inv_match_tid:
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCastomInventory(Commands.cmd_castom_inv_match_tid, data);
                }
                break;
            }
            case Commands.cmd_castom_inv_match_epc:
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCastomInventory(Commands.cmd_castom_inv_match_epc, data);
                }
                break;
            }
            case Commands.cmd_get_session_target: //获取当前Gen2参数中的Session与Target参数
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetSessionTarget(data);
                }
                break;
            }
            case Commands.cmd_get_tx_time: //射频模块工作时间获取
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetTxTime(data);
                }
                break;
            }
            case Commands.cmd_get_cw: //获取CW状态
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCwStatus(data);
                }
                break;
            }
            case Commands.cmd_get_keepalive: //查询周期性发送读卡数据的参数
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetKeepalive(data);
                }
                break;
            }
            case Commands.cmd_get_firmware_version: //读取读写器基带软件版本号
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetReaderVersion(data);
                }
                break;
            }
            case Commands.cmd_get_work_antenna: //查询读写器工作天线
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetWorkAnt(data);
                }
                break;
            }
            case Commands.cmd_get_reader_temperature: //读取读写器基带温度
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetReaderTemprature(data);
                }
                break;
            }
            case Commands.cmd_inventory: //盘存
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidInventory(data);
                }
                break;
            }
            case Commands.cmd_fast_switch_ant_inventory: //快速天线轮询盘存
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidFastSwitchAntInventory(data);
                }
                break;
            }
            case Commands.cmd_read: //读标签
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidReadTag(data);
                }
                break;
            }
            case Commands.cmd_write: //写标签数据
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidWriteTag(data);
                }
                break;
            }
            case Commands.cmd_lock: //锁标签
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidLockTag(data);
                }
                break;
            }
            case Commands.cmd_kill: //销毁标签
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidKillTag(data);
                }
                break;
            }
            case Commands.cmd_get_access_epc_match: //读取EPC过滤
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidAccessEPCMatch(data);
                }
                break;
            }
            case Commands.cmd_real_time_inventory: //实时盘存
            {
                if (rfidCallback != null) {
                    System.err.println("上一张标签");
                    rfidCallback.rfidGetRealtimeInventory(data);
                }
                break;
            }
            case Commands.cmd_custom_inventory:
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCastomInventory(Commands.cmd_custom_inventory, data);
                }
                break;
            }
            case Commands.cmd_stop_inventory: //停止盘存
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidStopInventory(data);
                }
                break;
            }
            case Commands.cmd_get_select: //获取Select参数
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetSelect(data);
                }
                break;
            }
            case Commands.cmd_get_inventory_buffer: //读取盘存缓存
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCacheInventory(data);
                }
                break;
            }
            case Commands.cmd_get_and_reset_inventory_buffer: //读取并清空盘存缓存
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCacheAndReset(data);
                }
                break;
            }
            case Commands.cmd_get_inventory_buffer_tag_count: //获取盘存缓存标签数量
            {
                if (rfidCallback != null) {
                    rfidCallback.rfidGetCacheTagCount(data);
                }
                break;
            }
            // Replies whose code matches no label end up here and are only logged. rfidUnpack has
            // already passed their raw bytes to rfidReceivePacket, so a callback can still decode
            // them there.
            default: {
                System.out.println("其他指令");
                break;
            }
        }
    }

    /**
     * 创建TCP client，连接到指定的IP地址和端口
     *
     * @param ipAddr 服务器IP地址 IP address
     * @param port 端口 port
     * @return true：创建成功 true: create success;；false：创建失败 false:create fail
     */
    public static boolean openEthernetClient(String ipAddr, int port) {
        try {
            // The constructor resolves the host, connects and blocks until the connection is made
            // or fails. An unknown host or a refused connection arrives as an IOException, which
            // returns false with connectFlag unchanged.
            socketHandle = new Socket(ipAddr, port);

            if (socketHandle == null) {
                System.out.println("creat clent failed");
                return false;
            }
            connectFlag = 2;
            outputStream = socketHandle.getOutputStream();
            inputStream = socketHandle.getInputStream();

            // The listener thread handles every read from inputStream, so replies are parsed and
            // delivered on that thread, not on the caller's.
            tcpListenerThread = new Thread(new tcpClientListener());
            tcpListenerThread.start();//创建一个用于监听下位机上发数据的线程
        } catch (IOException e) {
            System.out.println("open Ethernet failed");
            return false;
        }

        return true;
    }

    /**
     * 关闭TCP client
     * close the TCP client
     *
     * @return true：关闭成功 true：close success;
     * false：关闭失败 false：close fail
     */
    public static boolean closeEthernetClient() {
        // connectFlag drops to 0 first, so sendData stops choosing TCP even if closing fails.
        // Closing the socket makes the listener's blocked read throw a SocketException, which ends
        // that thread through its catch.
        connectFlag = 0;
        try {
            if (socketHandle != null) {
                socketHandle.close();

            }
        } catch (IOException e) {
            System.out.println("close tcp clent failed");

        }
        // The result is true in every case, even when close threw; a failure shows only in the
        // log.
        return true;
    }

    /**
     * TCP client 发送数据
     * TCP client send data
     *
     * @param buff 接口字节类型的数组 buff：interface byte type array
     * @return true：发送成功 true：Send successfully。
     */
    public static boolean tcpSendData(byte[] buff) {

        // A missing stream and a failed write both still return true, so the result says nothing
        // about delivery. The write and flush run on the caller's thread, not on the listener.
        try {
            if (outputStream != null) {
                outputStream.write(buff);
                outputStream.flush();
            }
        } catch (IOException e) {
            System.out.println("tcp clent send data failed");
        }
        return true;
    }

    /**
     * Runs on tcpListenerThread and feeds every chunk read from the socket to rfidClientReceived.
     */
    private static class tcpClientListener implements Runnable {

        @Override
        public void run() {

            try {
                int readBytesLen;

                // A read can end anywhere inside a frame or cover several frames. rfidUnpack
                // reassembles them through unpackRemain, so no framing is done here.
                byte[] data = new byte[1024];
                byte[] packet;
                // 一直监听设备上送的信息
                // Listen to the device all the time.
                while ((readBytesLen = inputStream.read(data)) != -1) {
                    // An exact-length copy is needed because rfidUnpack uses buffer.length, and
                    // the 1024-byte read buffer is reused by the next read.
                    packet = new byte[readBytesLen];
                    System.arraycopy(data, 0, packet, 0, readBytesLen);
                    System.out.println("tcp readBytesLen=" + readBytesLen);
                    System.out.println("tcp recv:" + rfidClient.byteArrayToHex(packet));
                    rfidClient.rfidClientReceived(packet);
                }
            } catch (IOException e) {

                // Reached when a read fails, including after closeEthernetClient closes the
                // socket. End of stream (-1) leaves the loop without this message. Neither path
                // changes connectFlag.
                System.out.println("tcp Listener error");
            }
        }

    }

    /**
     * 获取HID设备列表
     * Get HID device list
     */
    public static List<HidDeviceInfo> getHidDevices() {

        // Any exception, checked or unchecked, is logged and turned into a null return, so callers
        // must check for null before iterating.
        try {
            return PureJavaHidApi.enumerateDevices();
        } catch (Exception e) {

            System.out.println("operate error");
        }

        return null;
    }

    /**
     * 打开指定的HID设备
     * Open the specified HID device
     *
     * @param deviceInfo 设备信息，通过getHidDevices函数获得 deviceInfo：Device information，obtained through the getHidDevices function
     */
    public static boolean openHidDevice(HidDeviceInfo deviceInfo) {

        try {
            // A null result and an IOException both return false and leave connectFlag unchanged;
            // a null result also leaves hidDevice null.
            hidDevice = PureJavaHidApi.openDevice(deviceInfo);
            if (hidDevice == null) {
                System.out.println("open hid device failed");
                return false;
            }
        } catch (IOException iOException) {

            System.out.println("Access hid device error");
            return false;
        }
        // The listener is attached before connectFlag becomes 3, so reports are parsed as soon as
        // the device is open.
        hidListener();//监听Hid设备接受
        connectFlag = 3;
        return true;
    }

    /**
     * 关闭已经打开的HID设备
     * Close the HID device that has been open
     */
    public static boolean closeHidDevice() {
        // With no open device it returns false and leaves connectFlag alone. Otherwise it closes
        // the device, clears the field so that hidSendData refuses later sends, and sets
        // connectFlag to 0.
        if (hidDevice != null) {
            hidDevice.close();
            connectFlag = 0;
            hidDevice = null;
            return true;
        }
        return false;
    }

    /**
     * HID设备发送数据
     * HID devices send data
     */
    public static boolean hidSendData(byte[] buff) {

        // Wraps the frame in a two-byte prefix, the header byte and the frame length, which is the
        // wrapper hidListener strips from incoming reports. A 7-byte frame goes out as a 9-byte
        // report: header, 07, then the frame. The length is cast to byte, so a frame of 300 bytes
        // carries 0x2C.
        byte[] sendBuff = new byte[buff.length + 2];
        sendBuff[0] = Commands.head;
        sendBuff[1] = (byte) buff.length;
        System.arraycopy(buff, 0, sendBuff, 2, buff.length);

        if (hidDevice != null) {
            // The report id is the same one hidListener accepts. The setOutputReport result is
            // dropped, so true only means a device was open.
            hidDevice.setOutputReport((byte) 186, sendBuff, sendBuff.length);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sends buff without the header and length prefix, in a report two bytes longer than buff
     * whose last two bytes stay zero; 5 bytes give a 7-byte report. It returns the setOutputReport
     * result, or 0 when no device is open. It bypasses sendData, so rfidSendPacket never sees
     * these bytes.
     */
    public static int hidSendOP(byte[] buff) {

        byte[] sendBuff = new byte[buff.length + 2];

        int ret = 0;
        System.arraycopy(buff, 0, sendBuff, 0, buff.length);

        if (hidDevice != null) {
            ret = hidDevice.setOutputReport((byte) 186, sendBuff, sendBuff.length);

        } else {
            return 0;
        }
        return ret;
    }

    /**
     * Requires hidDevice to be set; openHidDevice calls it only after a successful open.
     */
    private static void hidListener() {
        hidDevice.setInputReportListener(new InputReportListener() {
            @Override
            public void onInputReport(HidDevice source, byte Id, byte[] data, int len) {

                // Reports with any other id are ignored. The accepted id is the one that
                // hidSendData and hidSendOP send with.
                if (Id == (byte) 186) {

                    // Taking the smaller of len and data.length keeps the copy within the bytes
                    // that actually arrived. A report whose length byte exceeds that is dropped
                    // rather than truncated. Each report becomes one packet for rfidUnpack.
                    int reportLen = Math.min(len, data.length);
                    if (reportLen >= 2 && data[0] == Commands.head) {
                        int packetLen = data[1] & 0xff;
                        if (packetLen <= reportLen - 2) {
                            byte[] packet = new byte[packetLen];
                            System.arraycopy(data, 2, packet, 0, packet.length);
                            rfidClient.rfidClientReceived(packet);
                        }
                    }
                }
            }
        });

    }

    /**
     * 获取所有串口信息
     * Get all serial port information
     *
     * @return 返回所有串口信息列表 Return all serial port information list
     */
    public static SerialPort[] getSerialPorts() {
        // Lists the ports jSerialComm finds at the time of the call; each one can be passed to
        // openSerial.
        return SerialPort.getCommPorts();
    }

    /**
     * 打开指定串口 Open serial port
     *
     * @param serialPort 参数serialPort：指定串口信息
     * serialPort: specify serial port information
     * @param baudrate 参数baudrate：串口波特率
     * baudrate: serial port baud rate
     * @return true：打开成功 true：open successfully
     * false：打开失败 false: open failed
     */
    public static boolean openSerial(SerialPort serialPort, int baudrate) {

        // The port is stored and configured before the open check. Even when the method then
        // refuses an already open port, serialUPort points at it and the new settings have been
        // applied.
        serialUPort = serialPort;
        serialUPort.setBaudRate(baudrate);
        // Blocking reads and writes time out after 100 ms. serialRecvData depends on this to count
        // failed one-byte reads instead of waiting forever.
        serialUPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 100, 100);
        serialUPort.setRTS();
        serialUPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
        // 8 data bits, 1 stop bit and no parity, at the same baud rate set above.
        serialUPort.setComPortParameters(baudrate, 8, 1, SerialPort.NO_PARITY);

        if (!serialUPort.isOpen()) {
            boolean isCommOpened = serialUPort.openPort();
            // serialListener checks isOpen itself, so a listener is only added when the port
            // really opened. A failed open leaves connectFlag on the transport already in use.
            serialListener();
            if (isCommOpened) {
                connectFlag = 1;
            }
            return isCommOpened;
        } else {
            // An already open port returns false without attaching a listener or changing
            // connectFlag.
            System.err.println("串口未打开");
            return false;
        }

    }

    /**
     * 关闭串口
     * Close serial port
     */
    public static boolean closeSerial() {
        boolean status = false;
        if (serialUPort != null) {
            // The data listener is removed before the port closes, so no new data event starts
            // during the close. connectFlag returns to 0 whether or not closePort succeeds. The
            // result is closePort's result, or false when no port was ever stored.
            serialUPort.removeDataListener();
            System.out.println("关闭串口监听");
            status = serialUPort.closePort();
            connectFlag = 0;
        }
        return status;
    }

    /**
     * 串口发送数据
     * Serial port send data
     */
    public static boolean serialSendData(byte[] buff) {
        // serialUPort must have been set by openSerial, otherwise this throws
        // NullPointerException. The result is false whether or not bytes were written, and the
        // count returned by writeBytes is not checked.
        if (serialUPort.isOpen()) {
            serialUPort.writeBytes(buff, buff.length);
        } else {
            System.err.println("串口未打开");
        }
        return false;
    }

    /**
     * Reads whatever is buffered in one go, with no framing. It returns null when nothing is
     * waiting or nothing was read. bytesAvailable is called twice, and the array is sized from the
     * second answer.
     */
    public static byte[] serialRecvTest() {
        if (serialUPort.bytesAvailable() > 0) {
            byte[] readBuffer = new byte[serialUPort.bytesAvailable()];
            int numRead = serialUPort.readBytes(readBuffer, readBuffer.length);

            if (numRead > 0) {
                return readBuffer;
            }

        }
        return null;
    }

    /**
     * Reads exactly one frame, byte by byte, and returns it whole with its header for
     * rfidClientReceived. It returns null when the port is closed, when nothing is waiting on
     * entry, or after too many failed reads.
     */
    public static byte[] serialRecvData() {
        byte[] readData = null;
        if (!serialUPort.isOpen()) {
            System.out.println("串口异常");
            // A language value of 0 selects the Chinese text for the operation log; any other
            // value selects the English text.
            if (rfidGlobalVariable.language == 0) {
                FrameMainUI.showOperatLog("串口异常");
            } else {
                FrameMainUI.showOperatLog("Serial port exception");
            }
            return null;
        }
        List<Byte> bufferList = new ArrayList<>();
        int index = 0;
        byte[] readByte = new byte[2];
        int len = 0;
        int noReadCount = 0;
        // Reading starts only when bytes are waiting, so a call with an empty input buffer returns
        // null at once instead of blocking.
        if (serialUPort.bytesAvailable() > 0) {
            System.out.println("byteslength=" + serialUPort.bytesAvailable());

            while (true) {
                // Each call blocks for up to the 100 ms read timeout set in openSerial.
                // noReadCount is never reset by a successful read, so the limit of 501 failures
                // covers the whole frame, and a partly read frame is dropped when it is reached.
                int readState = serialUPort.readBytes(readByte, 1);
                if (readState != 1) {
                    noReadCount++;
                    if (noReadCount > 500) {
                        System.out.println("接收超时");
                        return null;
                    }
                    continue;
                }
                index++;
                // index counts the bytes of the current frame. Byte 1 must be the header;
                // otherwise it is dropped and index returns to 0, so leading noise is skipped one
                // byte at a time.
                if (index == 1) {
                    if (readByte[0] == Commands.head) {
                        bufferList.add(readByte[0]);
                    } else {
                        index = 0;
                    }
                } else if (index == 2) {
                    bufferList.add(readByte[0]);
                    // The length byte is read as unsigned, and the frame ends after 2 + len bytes
                    // in total: len 0x04 gives the header, the length and four more bytes, 6 in
                    // all. The end check runs only from the third byte on, so a len of 0 or 1
                    // still yields a 3-byte frame.
                    len = readByte[0] & 0xff;
                    System.out.println("len=" + len);
                } else {
                    bufferList.add(readByte[0]);
                    if (index >= (len + 2)) {
                        byte[] packetBuf = new byte[bufferList.size()];
                        // index is reused here as the write position in packetBuf, which is why it
                        // is reset to 0 first.
                        index = 0;
                        for (Object object : bufferList) {
                            packetBuf[index++] = (byte) object;
                        }
                        readData = packetBuf;
                        break;
                    }
                }

            }
        }
        return readData;
    }

    /**
     * Attaches only when the port is open and reacts only to data-available events; openSerial
     * calls it right after openPort. The callback runs on jSerialComm's event thread.
     */
    private static void serialListener() {
        if (serialUPort.isOpen()) {
            serialUPort.addDataListener(new SerialPortDataListener() {

                @Override
                public int getListeningEvents() {
                    return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
                }

                @Override
                public void serialEvent(SerialPortEvent event) {
                    if (event.getEventType() != SerialPort.LISTENING_EVENT_DATA_AVAILABLE) {
                        return;
                    }
                    // Keeps pulling whole frames while bytes remain, so one event can yield
                    // several frames. A null from serialRecvData is skipped, and the loop checks
                    // bytesAvailable again. Each buffer passed on is already cut at its frame
                    // length, so rfidUnpack rarely keeps a remainder for serial input.
                    while (serialUPort.bytesAvailable() != 0) {

                        byte[] data = serialRecvData();
                        if (data != null) {
                            rfidClientReceived(data);
                            System.out.println("finish");
                        }

                    }
                }
            });
        }
    }

    /**
     * Converts the Object array from GetCommandBytes to bytes, reports them to rfidSendPacket and
     * writes them on the transport selected by connectFlag. Each element must be a Byte: another
     * type throws ClassCastException and a null throws NullPointerException. The callback hears of
     * the frame before the transport is chosen, so it is told even when the write then fails or no
     * transport is open.
     */
    public static byte sendData(Object[] data) {
        int index = 0;
        byte[] sendbuf = new byte[data.length];
        System.out.println(java.util.Arrays.toString(data));
        System.out.println(data.length);
        for (Object object : data) {
            sendbuf[index++] = (byte) object;
        }
        if (rfidCallback != null) {
            rfidCallback.rfidSendPacket(sendbuf);
        }
        switch (rfidClient.connectFlag) {
            case 1: {
                serialSendData(sendbuf);
                break;
            }
            case 2: {
                tcpSendData(sendbuf);
                break;
            }
            case 3: {
                hidSendData(sendbuf);
                break;
            }
            // connectFlag 0, the value before any open and after a close, lands here.
            // AssertionError is an Error, so a catch (Exception) around a Msg* call does not catch
            // it.
            default:
                throw new AssertionError();
        }

        // The constant 1 is the only value returned, so Msg* results carry no delivery status.
        return 1;
    }

    /**
     * Lets a caller send any command code with a payload it built itself. Unlike the Msg*
     * builders, it does no encoding of its own, so the payload layout is the caller's job.
     */
    public static byte sendCommand(byte cmd, byte address, byte[] data) {
        CommandContent commandContent = new CommandContent();
        commandContent.pCommand = cmd;
        commandContent.pAddress = address;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Every Msg* builder follows this pattern: fill in the address, command and payload, then
     * return sendData's result, which is 1 unless sendData throws. Builders with no arguments send
     * an empty array, not null. rfidAnalyze passes a reply with this code to rfidReset.
     */
    public static byte MsgResetReader(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_reset;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * The rate goes out as one byte exactly as passed. This call does not change the baud rate
     * serialUPort was opened with.
     */
    public static byte MsgSetUartBaudrate(byte address, byte baudrate) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = baudrate;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_uart_baudrate;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes a reply with this code to rfidGetReaderVersion.
     */
    public static byte MsgGetFirmwareVer(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_firmware_version;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * The frame goes to the current address, and newAddress travels in the one-byte payload.
     */
    public static byte MsgSetReaderAddress(byte address, byte newAddress) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = newAddress;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_reader_address;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    public static byte MsgSetWorkAntenna(byte address, byte antennaID) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = antennaID;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_work_antenna;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetWorkAnt. MsgSetWorkAntenna above sends its antenna id
     * as a single byte, as passed.
     */
    public static byte MsgGetWorkAntenna(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_work_antenna;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    public static byte MsgSetOutputPower(byte address, byte rfpower) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = rfpower;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_output_power;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Four power bytes in argument order, each sent as passed with no range check.
     */
    public static byte MsgSet4AntPower(byte address, byte rfpower1, byte rfpower2, byte rfpower3, byte rfpower4) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[4];
        data[0] = rfpower1;
        data[1] = rfpower2;
        data[2] = rfpower3;
        data[3] = rfpower4;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_4_ant_power;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Same as MsgSet4AntPower, for eight antennas. A byte index is enough because it never goes
     * past 8.
     */
    public static byte MsgSet8AntPower(byte address, byte rfpower1, byte rfpower2, byte rfpower3, byte rfpower4, byte rfpower5, byte rfpower6, byte rfpower7, byte rfpower8) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[8];
        data[index++] = rfpower1;
        data[index++] = rfpower2;
        data[index++] = rfpower3;
        data[index++] = rfpower4;
        data[index++] = rfpower5;
        data[index++] = rfpower6;
        data[index++] = rfpower7;
        data[index++] = rfpower8;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_8_ant_power;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetFreqPower, not to a callback named for output power.
     */
    public static byte MsgGetOutPutPower(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_output_power;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Three one-byte fields, sent as passed. The overload below sends a seven-byte payload under
     * the same command.
     */
    public static byte MsgSetFreqRegion(byte address, byte region, byte startFreq, byte endFreq) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[3];
        data[0] = region;
        data[1] = startFreq;
        data[2] = endFreq;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_frequency_region;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * The first payload byte is always 4, followed by FreqSpace in two bytes and StartFreq in
     * three, both big-endian by division. FreqSpace 500 gives 01 F4, and StartFreq 915000 gives 0D
     * F6 38. A StartFreq above 16777215 loses its top byte, and negative values are not sent as
     * two's complement.
     */
    public static byte MsgSetFreqRegion(byte address, short FreqSpace, byte FreqQuantity, int StartFreq) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[7];
        data[index++] = 4;
        data[index++] = (byte) (FreqSpace / 256);
        data[index++] = (byte) (FreqSpace % 256);
        data[index++] = FreqQuantity;
        data[index++] = (byte) (StartFreq / 256 / 256 % 256);
        data[index++] = (byte) (StartFreq / 256 % 256);
        data[index++] = (byte) (StartFreq % 256);
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_frequency_region;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidFrequencyInfo.
     */
    public static byte MsgGetFreqResion(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_frequency_region;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    public static byte MsgSetBeepMode(byte address, byte mode) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = mode;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_beep_mode;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetReaderTemprature.
     */
    public static byte MsgGetReaderTemp(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_reader_temperature;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Same one-byte payload shape as MsgSetOutputPower, under a different command code.
     */
    public static byte MsgSetTemporaryOutputPower(byte address, byte rfpower) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = rfpower;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_temporary_output_power;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    public static byte MsgSetRfLinkProfile(byte address, byte profile) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = profile;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_rf_link_profile;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidRFLinkProfile. MsgSetRfLinkProfile above sends the
     * profile as a single byte.
     */
    public static byte MsgGetRfLinkProfile(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_rf_link_profile;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze has no case labelled cmd_check_ant; rfidReceivePacket still receives the raw
     * reply frame.
     */
    public static byte MsgCheckAnt(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_check_ant;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * One antenna byte. rfidAnalyze passes the reply to rfidInventory.
     */
    public static byte MsgInventory(byte address, byte antNum) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = antNum;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_inventory;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Eleven-byte payload: memBank, a four-byte word address, a two-byte word count, then the
     * password. MsgWrite puts the password first instead. rfidAnalyze passes the reply to
     * rfidReadTag.
     */
    public static byte MsgRead(byte address, byte memBank, int wordAddr, short wordCnt, int password) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[11];
        data[index++] = memBank;
        // Big-endian encoding by division: 74565 (0x00012345) gives 00 01 23 45. Only non-negative
        // values encode this way. / and % truncate toward zero, so -1 gives 00 00 00 FF rather
        // than FF FF FF FF. The same holds for the short wordCnt; the password goes out by shifts,
        // so every 32-bit value is sent as typed.
        data[index++] = (byte) (wordAddr / 256 / 256 / 256);
        data[index++] = (byte) (wordAddr / 256 / 256 % 256);
        data[index++] = (byte) (wordAddr / 256 % 256);
        data[index++] = (byte) (wordAddr % 256);
        data[index++] = (byte) (wordCnt / 256);
        data[index++] = (byte) (wordCnt % 256);
        data[index++] = (byte) (password >>> 24);
        data[index++] = (byte) (password >>> 16);
        data[index++] = (byte) (password >>> 8);
        data[index++] = (byte) password;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_read;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Payload is a 4-byte password, memBank, a 4-byte word address, a 2-byte word count, then Data
     * as given. wordCnt is sent as passed and is not checked against Data.length. Numbers use the
     * same encoding as MsgRead: wordAddr and wordCnt must be non-negative, any password goes.
     */
    public static byte MsgWrite(byte address, int password, byte memBank, int wordAddr, short wordCnt, byte[] Data) {
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        list.add((byte) (password >>> 24));
        list.add((byte) (password >>> 16));
        list.add((byte) (password >>> 8));
        list.add((byte) password);
        list.add(memBank);
        list.add((byte) (wordAddr / 256 / 256 / 256));
        list.add((byte) (wordAddr / 256 / 256 % 256));
        list.add((byte) (wordAddr / 256 % 256));
        list.add((byte) (wordAddr % 256));
        list.add((byte) (wordCnt / 256));
        list.add((byte) (wordCnt % 256));
        // Data must not be null. Its bytes follow the header fields unchanged, so the payload is
        // 11 + Data.length bytes.
        for (byte d : Data) {
            list.add(d);
        }

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_write;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * The password comes first, split by unsigned shifts so 0x12345678 gives 12 34 56 78, then
     * memBank and lockType. rfidAnalyze passes the reply to rfidLockTag.
     */
    public static byte MsgLock(byte address, int password, byte memBank, byte lockType) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[6];
        data[index++] = (byte) (password >>> 24);
        data[index++] = (byte) (password >>> 16);
        data[index++] = (byte) (password >>> 8);
        data[index++] = (byte) password;
        data[index++] = memBank;
        data[index++] = lockType;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_lock;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * The four password bytes are the whole payload. rfidAnalyze passes the reply to rfidKillTag.
     */
    public static byte MsgKill(byte address, int password) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[4];
        data[index++] = (byte) (password >>> 24);
        data[index++] = (byte) (password >>> 16);
        data[index++] = (byte) (password >>> 8);
        data[index++] = (byte) password;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_kill;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * With Data null, the payload is the mode byte alone and epclen is not sent. Otherwise it is
     * mode, epclen, then Data. epclen is sent as passed and not compared with Data.length, and an
     * empty non-null array still sends epclen.
     */
    public static byte MsgSetAccessEpcMatch(byte address, byte mode, byte epclen, byte[] Data) {
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        list.add(mode);
        if (Data != null) {
            list.add(epclen);
            for (byte d : Data) {
                list.add(d);
            }
        }
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_access_epc_match;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * rfidAnalyze passes the reply to rfidAccessEPCMatch.
     */
    public static byte MsgGetAccessEpcMatch(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_access_epc_match;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * ant_num is sent as passed and is not derived from ant_data. It is followed by the ant_data
     * bytes and four trailing bytes, so four antenna bytes give a 1 + 4 + 4 = 9-byte payload.
     * ant_data must not be null. rfidAnalyze passes the reply to rfidFastSwitchAntInventory.
     */
    public static byte MsgFastSwitchAntInventory(byte address, byte ant_num, byte[] ant_data,
            byte interval, byte session, byte flag, byte repeat) {
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        list.add(ant_num);
        for (byte d : ant_data) {
            list.add(d);
        }
        list.add(interval);
        list.add(session);
        list.add(flag);
        list.add(repeat);
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_fast_switch_ant_inventory;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * rfidAnalyze passes the reply to rfidGetRealtimeInventory, after writing a line to standard
     * error for each such reply.
     */
    public static byte MsgRealtimeInventory(byte address, byte antNum) {
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[0] = antNum;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_real_time_inventory;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Four bytes in argument order. rfidAnalyze passes the reply to rfidGetCastomInventory with
     * cmd_custom_inventory as the code.
     */
    public static byte MsgCastomInventory(byte address, byte ant, byte inven_num, byte match_mode, byte match_num) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[4];
        data[index++] = ant;
        data[index++] = inven_num;
        data[index++] = match_mode;
        data[index++] = match_num;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_custom_inventory;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Three bytes in argument order. rfidAnalyze has no case labelled
     * cmd_customized_session_target_invent; its replies arrive only as raw frames through
     * rfidReceivePacket.
     */
    public static byte MsgCastmizedSessionTargetInventory(byte address, byte session, byte target, byte antNum) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[3];
        data[index++] = session;
        data[index++] = target;
        data[index++] = antNum;

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_customized_session_target_invent;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidStopInventory.
     */
    public static byte MsgStopInventory(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_stop_inventory;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetCacheInventory.
     */
    public static byte MsgGetInventoryBuffer(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_inventory_buffer;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetCacheAndReset.
     */
    public static byte MsgGetAndResetInventoryBuffer(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_and_reset_inventory_buffer;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetCacheTagCount.
     */
    public static byte MsgGetInventoryBufferTagCount(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_inventory_buffer_tag_count;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze has no case labelled cmd_reset_inventory_buffer.
     */
    public static byte MsgResetInventoryBuffer(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_reset_inventory_buffer;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /*--------------------------------------------------SM7 --------------------------------------------*/
    public static byte MsgSM7Write(byte address, int password, short wordcnt, byte[] Data) {
        // Payload: four password bytes by shifts, a two-byte word count by division (non-negative
        // only), then Data unchanged. Unlike MsgWrite, there is no memory bank or word address.
        // Data must not be null.
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        list.add((byte) (password >>> 24));
        list.add((byte) (password >>> 16));
        list.add((byte) (password >>> 8));
        list.add((byte) password);
        list.add((byte) (wordcnt / 256));
        list.add((byte) (wordcnt % 256));
        for (byte d : Data) {
            list.add(d);
        }

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_sm7_write;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * One length byte, as passed. rfidAnalyze has no case labelled cmd_sm7_read, so callers get
     * the reply only as a raw frame.
     */
    public static byte MsgSM7Read(byte address, byte readLen) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[index++] = readLen;

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_sm7_read;
        commandContent.pData = data;

        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * The password bytes are copied into the payload in order and may be of any length; password
     * must not be null.
     */
    public static byte MsgSM7PKUpdate(byte address, byte[] password) {
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        for (byte d : password) {
            list.add(d);
        }

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_sm7_pk_update;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /*--------------------------------------------------SRC --------------------------------------------*/
    public static byte MsgSRCWrite(byte address, int password, byte membank, short wordaddr, short wordcnt, byte[] Data) {
        // Same layout as MsgGBWrite, under cmd_gb_seu_write: password by shifts, membank, then a
        // two-byte word address and count by division, so a short of -1 goes out as 00 FF. Data
        // follows unchanged and must not be null.
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        list.add((byte) (password >>> 24));
        list.add((byte) (password >>> 16));
        list.add((byte) (password >>> 8));
        list.add((byte) password);
        list.add(membank);
        list.add((byte) (wordaddr / 256));
        list.add((byte) (wordaddr % 256));
        list.add((byte) (wordcnt / 256));
        list.add((byte) (wordcnt % 256));
        for (byte d : Data) {
            list.add(d);
        }

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_gb_seu_write;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /*--------------------------------------------------SEC --------------------------------------------*/
    public static byte MsgSECRead(byte address, byte membank, short wordaddr, short wordcnt, int password) {
        // Nine-byte payload: membank, a two-byte word address, a two-byte word count, then the
        // password. It matches MsgGBRead except for the command code. The word fields encode
        // big-endian only when non-negative.
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[9];
        data[index++] = membank;
        data[index++] = (byte) (wordaddr / 256);
        data[index++] = (byte) (wordaddr % 256);
        data[index++] = (byte) (wordcnt / 256);
        data[index++] = (byte) (wordcnt % 256);
        data[index++] = (byte) (password >>> 24);
        data[index++] = (byte) (password >>> 16);
        data[index++] = (byte) (password >>> 8);
        data[index++] = (byte) password;

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_gb_seu_read;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());

    }

    /*------------------------------------------------- GB --------------------------------------------*/
    public static byte MsgGBRead(byte address, byte membank, short wordaddr, short wordcnt, int password) {
        // The field order membank, address, count, password matches MsgRead. Here the word address
        // takes two bytes, where MsgRead uses four.
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[9];
        data[index++] = membank;
        data[index++] = (byte) (wordaddr / 256);
        data[index++] = (byte) (wordaddr % 256);
        data[index++] = (byte) (wordcnt / 256);
        data[index++] = (byte) (wordcnt % 256);
        data[index++] = (byte) (password >>> 24);
        data[index++] = (byte) (password >>> 16);
        data[index++] = (byte) (password >>> 8);
        data[index++] = (byte) password;

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_gb_read;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * Password first, as in MsgWrite, but with a two-byte word address, so the payload is 9 +
     * Data.length bytes. Data must not be null.
     */
    public static byte MsgGBWrite(byte address, int password, byte membank, short wordaddr, short wordcnt, byte[] Data) {
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        list.add((byte) (password >>> 24));
        list.add((byte) (password >>> 16));
        list.add((byte) (password >>> 8));
        list.add((byte) password);
        list.add(membank);
        list.add((byte) (wordaddr / 256));
        list.add((byte) (wordaddr % 256));
        list.add((byte) (wordcnt / 256));
        list.add((byte) (wordcnt % 256));
        for (byte d : Data) {
            list.add(d);
        }

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_gb_write;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * Same six-byte layout as MsgLock, under cmd_gb_lock. rfidAnalyze has no case labelled with
     * it.
     */
    public static byte MsgGBLock(byte address, int password, byte membank, byte lockType) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[6];
        data[index++] = (byte) (password >>> 24);
        data[index++] = (byte) (password >>> 16);
        data[index++] = (byte) (password >>> 8);
        data[index++] = (byte) password;
        data[index++] = membank;
        data[index++] = lockType;

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_gb_lock;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Same four-byte password payload as MsgKill, sent with cmd_gb_kill.
     */
    public static byte MsgGBKill(byte address, int password) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[4];
        data[index++] = (byte) (password >>> 24);
        data[index++] = (byte) (password >>> 16);
        data[index++] = (byte) (password >>> 8);
        data[index++] = (byte) password;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_gb_kill;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * The bytes are copied as given, of any length; password must not be null.
     */
    public static byte MsgGBMulSeuAuth(byte address, byte[] password) {
        List<Byte> list = new ArrayList<>();

        CommandContent commandContent = new CommandContent();
        for (byte d : password) {
            list.add(d);
        }
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_gb_mul_seu_auth;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /*------------------------------------------------ Parameter Command --------------------------------------------------------*/
    public static byte MsgReaderParaSave(byte address) {
        // Empty payload. rfidAnalyze has no case labelled cmd_reader_para_save.
        CommandContent commandContent = new CommandContent();

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_reader_para_save;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Empty payload. rfidAnalyze has no case labelled cmd_reader_para_reset.
     */
    public static byte MsgReaderParaReset(byte address) {
        CommandContent commandContent = new CommandContent();

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_reader_para_reset;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Payload: a four-byte serial number by division (258 gives 00 00 01 02), status, one length
     * byte, then Data. The length is Data.length cast to byte, so 300 bytes are announced as 0x2C.
     * rfidAnalyze passes the reply to rfidAppUpgrade.
     */
    public static byte MsgReaderAppUpgrade(byte address, int packetSerialNumber, byte status, byte[] Data) {
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        list.add((byte) (packetSerialNumber / 256 / 256 / 256));
        list.add((byte) (packetSerialNumber / 256 / 256 % 256));
        list.add((byte) (packetSerialNumber / 256 % 256));
        list.add((byte) (packetSerialNumber % 256));
        list.add(status);
        list.add((byte) (Data.length));
        for (byte d : Data) {
            list.add(d);
        }

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_reader_app_upgrade;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * Same layout as MsgReaderAppUpgrade under a different command. rfidAnalyze passes the reply
     * to rfidBasebandFirmwareUpgrade.
     */
    public static byte MsgBasebandFirmwareUpgrade(byte address, int packetSerialNumber, byte status, byte[] Data) {
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        list.add((byte) (packetSerialNumber / 256 / 256 / 256));
        list.add((byte) (packetSerialNumber / 256 / 256 % 256));
        list.add((byte) (packetSerialNumber / 256 % 256));
        list.add((byte) (packetSerialNumber % 256));
        list.add(status);
        list.add((byte) (Data.length));
        for (byte d : Data) {
            list.add(d);
        }

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_baseband_firmware_upgrade;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * rfidAnalyze passes the reply to rfidGetReaderGPIOStatus.
     */
    public static byte MsgGetGPIOStatus(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_gpio_status;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Two bytes, the gpio name and then the status, each sent as passed.
     */
    public static byte MsgSetGPIOStatus(byte address, byte gpioName, byte status) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[2];
        data[index++] = gpioName;
        data[index++] = status;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_gpio_status;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidMultagModeStatus.
     */
    public static byte MsgGetMulTagModeStatus(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_mulTag_mode_status;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    public static byte MsgSetMulTagModeStatus(byte address, byte status) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[index++] = status;
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_mulTag_mode_status;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Data is copied into the payload unchanged and may be of any length; it must not be null.
     */
    public static byte MsgBidirectionalAuthentication(byte address, byte[] Data) {
        List<Byte> list = new ArrayList<>();

        CommandContent commandContent = new CommandContent();
        for (byte d : Data) {
            list.add(d);
        }
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_bidirectional_authentication;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * Shifts and masks send the raw 16 bits of each short, high byte first: 1000 gives 03 E8 and
     * -1 gives FF FF. The word counts elsewhere use division, which does not keep two's
     * complement.
     */
    public static byte MsgSetTxTime(byte address, short txOnTime, short txOffTime) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[4];
        data[index++] = (byte) ((txOnTime >> 8) & 0xff);
        data[index++] = (byte) (txOnTime & 0xff);
        data[index++] = (byte) ((txOffTime >> 8) & 0xff);
        data[index++] = (byte) (txOffTime & 0xff);

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_tx_time;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetTxTime.
     */
    public static byte MsgGetTxTime(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_tx_time;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Masking with 0xff and casting back to byte leaves each value unchanged, so both bytes go out
     * as passed.
     */
    public static byte MsgSetSessionTarget(byte address, byte session, byte target) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[2];
        data[index++] = (byte) (session & 0xff);
        data[index++] = (byte) (target & 0xff);

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_session_target;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetSessionTarget.
     */
    public static byte MsgGetSessionTarget(byte address) {

        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_session_target;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());

    }

    public static byte MsgSetCW(byte address, byte cwSwitch) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[1];
        data[index++] = (byte) (cwSwitch & 0xff);

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_cw;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetCwStatus. MsgSetCW above sends its switch byte
     * unchanged.
     */
    public static byte MsgGetCW(byte address) {

        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_cw;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * enable, then reportTime high byte first by shift: 300 gives 01 2C, and a negative short
     * keeps its two's-complement bits.
     */
    public static byte MsgSetKeepalive(byte address, byte enable, short reportTime) {
        byte index = 0;
        CommandContent commandContent = new CommandContent();
        byte[] data = new byte[3];
        data[index++] = enable;
        data[index++] = (byte) ((reportTime >> 8) & 0xff);
        data[index++] = (byte) (reportTime & 0xff);

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_keepalive;
        commandContent.pData = data;
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * rfidAnalyze passes the reply to rfidGetKeepalive.
     */
    public static byte MsgGetKeepalive(byte address) {
        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_keepalive;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());
    }

    /**
     * Payload: enable, selParam, the pointer in four bytes by division (non-negative only),
     * mask_len, trucation, then mask. mask_len is sent as passed and is not checked against
     * mask.length. mask must not be null, and it is logged as hex before the frame is built.
     */
    public static byte MsgSetSelect(byte address, byte enable, byte selParam, int pointer,
            byte mask_len, byte trucation, byte[] mask) {
        List<Byte> list = new ArrayList<>();
        CommandContent commandContent = new CommandContent();
        System.out.println("mask_len = " + mask_len);
        System.out.println("set mask = " + rfidClient.byteArrayToHex(mask));
        list.add(enable);
        list.add(selParam);
        list.add((byte) (pointer / 256 / 256 / 256));
        list.add((byte) (pointer / 256 / 256 % 256));
        list.add((byte) (pointer / 256 % 256));
        list.add((byte) (pointer % 256));
        list.add(mask_len);
        list.add(trucation);

        for (byte d : mask) {
            list.add(d);
        }

        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_set_select;
        byte[] sendData = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sendData[i] = list.get(i);
        }
        commandContent.pData = sendData;
        return sendData(commandContent.GetCommandBytes());

    }

    /**
     * rfidAnalyze passes the reply to rfidGetSelect.
     */
    public static byte MsgGetSelect(byte address) {

        CommandContent commandContent = new CommandContent();
        commandContent.pAddress = address;
        commandContent.pCommand = Commands.cmd_get_select;
        commandContent.pData = new byte[0];
        return sendData(commandContent.GetCommandBytes());

    }
}
