/*
 * Stand-in for the UHF RFID reader module (the device itself), so that the program can be run and
 * tried on a machine without one. It is not the reader's firmware: it serves TCP clients on
 * 127.0.0.1 with the reader's frame protocol (A0 len addr cmd data... checksum) and simulates the
 * tags listed in a tags file.
 *
 *   java [-Dfirmware=2.1.5] [-Dtemperature=33] stubs/ReaderStandIn.java [port] [tags-file]
 *
 * Defaults: port 8887, tags file stubs/tags.txt. For RS232, bridge a pseudo terminal to it:
 *   socat pty,link=/dev/ttyV0,raw,echo=0 tcp:127.0.0.1:8887
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

public class ReaderStandIn {

    static final byte SUCCESS = 0x10, CUSTOM_DONE = 0x12, FAST_SWITCH_DONE = 0x13, NO_TAG = 0x36,
            BUFFER_EMPTY = 0x38, PASSWORD_ERR = 0x40, UNSUPPORTED = 0x41, LENGTH_ERR = 0x43;

    /** One simulated tag: banks 0 reserved (kill + access password), 1 EPC (CRC, PC, EPC), 2 TID, 3 user. */
    static class Tag {
        int ant;
        int dBm;
        byte[][] banks = new byte[4][];
        int[] lock = new int[4]; // 0 open, 1 locked, 2 permanently open, 3 permanently locked
        boolean killed;

        byte[] pc() { return Arrays.copyOfRange(banks[1], 2, 4); }
        byte[] crc() { return Arrays.copyOfRange(banks[1], 0, 2); }
        byte[] epc() {
            int len = Math.min((banks[1][2] & 0xff) / 8 * 2, banks[1].length - 4);
            return Arrays.copyOfRange(banks[1], 4, 4 + len);
        }
        int password(int offset) {
            return ((banks[0][offset] & 0xff) << 24) | ((banks[0][offset + 1] & 0xff) << 16)
                    | ((banks[0][offset + 2] & 0xff) << 8) | (banks[0][offset + 3] & 0xff);
        }
        /** Stored CRC over PC and EPC: CRC-16 with polynomial 0x1021, preset 0xFFFF, inverted. */
        void updateCrc() {
            int crc = 0xFFFF;
            for (int i = 2; i < 4 + epc().length; i++) {
                crc ^= (banks[1][i] & 0xff) << 8;
                for (int bit = 0; bit < 8; bit++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
            }
            crc = ~crc & 0xFFFF;
            banks[1][0] = (byte) (crc >> 8);
            banks[1][1] = (byte) crc;
        }
    }

    static final List<Tag> tags = new ArrayList<>();
    /** Stored settings, keyed by the get command that reads them back. */
    static final Map<Byte, byte[]> settings = new HashMap<>();
    static final Map<Byte, Byte> setToGet = new HashMap<>();
    /** Inventory buffer: tag to [antenna, count, rssi-dBm], in first-seen order. */
    static final Map<Tag, int[]> buffer = new LinkedHashMap<>();
    static final Random random = new Random();
    static final CRC32 image = new CRC32();
    static long imageSize = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8887;
        loadTags(args.length > 1 ? args[1] : "stubs/tags.txt");
        String[] version = System.getProperty("firmware", "2.1.5").split("\\.");
        // The firmware version and temperature come from these properties and stay fixed for the
        // whole run, whereas a real reader reports its own firmware and the temperature it
        // measures.
        int temperature = Integer.parseInt(System.getProperty("temperature", "33"));
        settings.put((byte) 0x72, new byte[] { (byte) Integer.parseInt(version[0]), (byte) Integer.parseInt(version[1]), (byte) Integer.parseInt(version[2]) });
        settings.put((byte) 0x7B, new byte[] { (byte) (temperature < 0 ? 0 : 1), (byte) Math.abs(temperature) });
        settings.put((byte) 0x75, new byte[] { 1 });
        settings.put((byte) 0x77, new byte[] { 30, 30, 30, 30 });
        settings.put((byte) 0x79, new byte[] { 1, 0, 49 });
        settings.put((byte) 0x60, new byte[] { 0, 0 });
        settings.put((byte) 0x50, new byte[] { 0 });
        settings.put((byte) 0x6A, new byte[] { (byte) 0xD1 });
        settings.put((byte) 0x4F, new byte[] { 0, 0, 60 });
        settings.put((byte) 0x5C, new byte[] { 0x03, (byte) 0xE8, 0, 0 });
        settings.put((byte) 0x3F, new byte[] { 0 });
        settings.put((byte) 0x5A, new byte[] { 0, 0 });
        settings.put((byte) 0x8E, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });
        byte[][] pairs = { { 0x74, 0x75 }, { 0x76, 0x77 }, { 0x5F, 0x77 }, { 0x5E, 0x77 }, { 0x78, 0x79 }, { 0x51, 0x50 },
            { 0x69, 0x6A }, { 0x4E, 0x4F }, { 0x5D, 0x5C }, { 0x3E, 0x3F }, { 0x5B, 0x5A }, { (byte) 0x8D, (byte) 0x8E } };
        for (byte[] pair : pairs) {
            setToGet.put(pair[0], pair[1]);
        }
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
            System.out.println("reader stand-in on 127.0.0.1:" + port + ", " + tags.size() + " tags");
            while (true) {
                Socket socket = server.accept();
                System.out.println("client connected");
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    static void loadTags(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length < 5) {
                continue;
            }
            Tag tag = new Tag();
            tag.ant = Integer.parseInt(f[0]);
            tag.dBm = Integer.parseInt(f[1]);
            byte[] epc = hex(f[2]);
            tag.banks[0] = f.length > 5 ? hex(f[5]) : new byte[8];
            tag.banks[1] = new byte[4 + epc.length];
            tag.banks[1][2] = (byte) ((epc.length / 2) << 3);
            System.arraycopy(epc, 0, tag.banks[1], 4, epc.length);
            tag.updateCrc();
            tag.banks[2] = hex(f[3]);
            tag.banks[3] = hex(f[4]);
            tags.add(tag);
        }
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String hex(byte[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            sb.append(String.format("%02X ", bytes[i]));
        }
        return sb.toString().trim();
    }

    /** One client: reads frames, answers each; inventories that report over time run on their own thread. */
    static class Connection {
        final OutputStream out;
        volatile Thread inventory;
        volatile boolean stop;

        Connection(OutputStream out) {
            this.out = out;
        }

        synchronized void send(byte addr, byte cmd, byte... data) throws IOException {
            byte[] frame = new byte[data.length + 5];
            frame[0] = (byte) 0xA0;
            frame[1] = (byte) (data.length + 3);
            frame[2] = addr;
            frame[3] = cmd;
            System.arraycopy(data, 0, frame, 4, data.length);
            int sum = 0;
            for (int i = 0; i < frame.length - 1; i++) {
                sum += frame[i];
            }
            frame[frame.length - 1] = (byte) -sum;
            out.write(frame);
            out.flush();
        }

        void startInventory(Runnable body) {
            stopInventory();
            stop = false;
            inventory = new Thread(body);
            inventory.start();
        }

        void stopInventory() {
            stop = true;
            Thread running = inventory;
            if (running != null && running != Thread.currentThread()) {
                try {
                    running.join();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    static void serve(Socket socket) {
        try (socket) {
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            Connection c = new Connection(socket.getOutputStream());
            try {
                int b;
                while ((b = in.read()) != -1) {
                    if (b != 0xA0) {
                        continue;
                    }
                    int len = in.read();
                    if (len < 3) {
                        continue;
                    }
                    byte[] frame = new byte[len + 2];
                    frame[0] = (byte) 0xA0;
                    frame[1] = (byte) len;
                    for (int i = 2; i < frame.length; i++) {
                        int next = in.read();
                        if (next == -1) {
                            return;
                        }
                        frame[i] = (byte) next;
                    }
                    System.out.println("recv: " + hex(frame, 0, frame.length));
                    answer(c, frame[2], frame[3], Arrays.copyOfRange(frame, 4, frame.length - 1));
                }
            } finally {
                c.stopInventory();
                System.out.println("client gone");
            }
        } catch (IOException ex) {
            System.out.println("connection ended: " + ex.getMessage());
        }
    }

    static void answer(Connection c, byte addr, byte cmd, byte[] d) throws IOException {
        Byte get = setToGet.get(cmd);
        if (get != null) {
            synchronized (settings) {
                settings.put(get, d.clone());
            }
            c.send(addr, cmd, SUCCESS);
            return;
        }
        byte[] stored;
        synchronized (settings) {
            stored = settings.get(cmd);
        }
        if (stored != null) {
            c.send(addr, cmd, stored);
            return;
        }
        switch (cmd) {
            case 0x70: // reset
            case (byte) 0x8C: // stop inventory
                c.stopInventory();
                c.send(addr, cmd, SUCCESS);
                break;
            case 0x61: // GPIO level
                synchronized (settings) {
                    if (d[0] == 1 || d[0] == 2) {
                        settings.get((byte) 0x60)[d[0] - 1] = d[1];
                    }
                }
                c.send(addr, cmd, SUCCESS);
                break;
            case (byte) 0x89: // real-time inventory until stopped
                c.send(addr, cmd, SUCCESS);
                c.startInventory(() -> {
                    while (!c.stop) {
                        if (!reportRound(c, addr, cmd, d[0])) {
                            return;
                        }
                    }
                });
                break;
            case (byte) 0x80: { // one round into the buffer
                pause(30);
                int found = 0;
                synchronized (buffer) {
                    for (Tag tag : live(d[0])) {
                        int[] entry = buffer.computeIfAbsent(tag, t -> new int[3]);
                        entry[0] = tag.ant;
                        entry[1] = Math.min(entry[1] + 1, 255);
                        entry[2] = tag.dBm;
                        found++;
                    }
                }
                c.send(addr, cmd, (byte) (found >> 8), (byte) found);
                break;
            }
            case (byte) 0x90:
            case (byte) 0x91:
                synchronized (buffer) {
                    if (buffer.isEmpty()) {
                        c.send(addr, cmd, BUFFER_EMPTY);
                    }
                    for (Map.Entry<Tag, int[]> e : buffer.entrySet()) {
                        Tag tag = e.getKey();
                        byte[] epc = tag.epc();
                        c.send(addr, cmd, concat(new byte[] { (byte) (2 + epc.length) }, tag.pc(), epc, rssi(tag.dBm, epc.length),
                                freq(), new byte[] { (byte) e.getValue()[0], (byte) e.getValue()[1] }));
                    }
                    if (cmd == (byte) 0x91) {
                        buffer.clear();
                    }
                }
                break;
            case (byte) 0x92:
                synchronized (buffer) {
                    c.send(addr, cmd, (byte) (buffer.size() >> 8), (byte) buffer.size());
                }
                break;
            case (byte) 0x93:
                synchronized (buffer) {
                    buffer.clear();
                }
                c.send(addr, cmd, SUCCESS);
                break;
            case (byte) 0x8A: // custom inventory: ant, rounds, match mode, match words
                c.startInventory(() -> {
                    try {
                        for (int round = 0; round < (d[1] & 0xff) && !c.stop; round++) {
                            pause(20);
                            for (Tag tag : live(d[0])) {
                                byte[] epc = tag.epc();
                                byte[] block = customBlock(tag, d[2], d[3] & 0xff);
                                byte reply = d[2] == 0 ? cmd : d[2];
                                c.send(addr, reply, concat(new byte[] { (byte) tag.ant }, tag.pc(), epc, block, rssi(tag.dBm, epc.length), freq()));
                            }
                        }
                        c.send(addr, cmd, CUSTOM_DONE);
                    } catch (IOException ex) {
                        c.stop = true;
                    }
                });
                break;
            case (byte) 0x87: { // fast antenna switch: n, ants..., interval, session, target, repeat
                int n = d[0] & 0xff;
                int interval = d[n + 1] & 0xff;
                int repeat = d[n + 4] & 0xff;
                c.startInventory(() -> {
                    try {
                        boolean any = false;
                        for (int r = 0; r < repeat && !c.stop; r++) {
                            for (int i = 0; i < n && !c.stop; i++) {
                                for (Tag tag : live(d[1 + i])) {
                                    byte[] epc = tag.epc();
                                    c.send(addr, cmd, concat(new byte[] { (byte) tag.ant }, tag.pc(), epc, rssi(tag.dBm, epc.length), freq()));
                                    any = true;
                                }
                                pause(Math.max(interval, 5));
                            }
                        }
                        if (!any) {
                            c.send(addr, cmd, NO_TAG);
                        }
                        c.send(addr, cmd, FAST_SWITCH_DONE);
                    } catch (IOException ex) {
                        c.stop = true;
                    }
                });
                break;
            }
            case (byte) 0x81:
            case (byte) 0x82:
            case (byte) 0x83:
            case (byte) 0x84:
                access(c, addr, cmd, d);
                break;
            case 0x4C: // upgrade: packet(4), status, len, data
            case 0x4D:
                image.update(d, 6, d[5] & 0xff);
                imageSize += d[5] & 0xff;
                if (d[4] == 1) {
                    System.out.printf("upgrade image: %d bytes, CRC32 %08X%n", imageSize, image.getValue());
                    image.reset();
                    imageSize = 0;
                }
                c.send(addr, cmd, SUCCESS);
                break;
            default:
                c.send(addr, cmd, UNSUPPORTED);
        }
    }

    /** One real-time round on an antenna; false once the client is gone. */
    static boolean reportRound(Connection c, byte addr, byte cmd, byte ant) {
        try {
            for (Tag tag : live(ant)) {
                byte[] epc = tag.epc();
                c.send(addr, cmd, concat(new byte[] { (byte) tag.ant }, tag.pc(), epc, rssi(tag.dBm, epc.length), freq()));
            }
            pause(50);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** Data block of a custom inventory report for the match mode. */
    static byte[] customBlock(Tag tag, byte mode, int words) {
        switch (mode) {
            case 0x00:
                return new byte[0];
            case 0x52:
                return concat(tag.crc(), Arrays.copyOf(tag.banks[3], 4));
            case 0x53:
                return withLength(tag.crc(), tag.banks[2], words);
            case 0x54:
                return withLength(tag.crc(), tag.epc(), words);
            default:
                return withLength(tag.crc(), tag.banks[3], words);
        }
    }

    static byte[] withLength(byte[] crc, byte[] bank, int words) {
        byte[] data = Arrays.copyOf(bank, Math.min(words * 2, bank.length));
        return concat(crc, new byte[] { (byte) data.length }, data);
    }

    /** Read, write, lock and kill on the first live tag on the work antenna. */
    static void access(Connection c, byte addr, byte cmd, byte[] d) throws IOException {
        byte workAnt;
        synchronized (settings) {
            workAnt = settings.get((byte) 0x75)[0];
        }
        List<Tag> found = live(workAnt);
        if (found.isEmpty()) {
            c.send(addr, cmd, NO_TAG);
            return;
        }
        Tag tag = found.get(0);
        byte[] epc = tag.epc();
        byte[] head = concat(tag.pc(), epc, tag.crc());
        int given = cmd == (byte) 0x81 ? toInt(d, 7, 4) : toInt(d, 0, 4);
        int access = tag.password(4);
        boolean secured = access == 0 || given == access;
        if (cmd == (byte) 0x84) {
            if (tag.password(0) == 0 || given != tag.password(0)) {
                c.send(addr, cmd, PASSWORD_ERR);
                return;
            }
            tag.killed = true;
        } else if (access != 0 && given != 0 && given != access) {
            c.send(addr, cmd, PASSWORD_ERR);
            return;
        } else if (cmd == (byte) 0x81) {
            int bank = d[0], wordAddr = toInt(d, 1, 4), wordCnt = toInt(d, 5, 2);
            if (bank < 0 || bank > 3 || (wordAddr + wordCnt) * 2 > tag.banks[bank].length) {
                c.send(addr, cmd, LENGTH_ERR);
                return;
            }
            if (bank == 0 && tag.lock[0] % 2 == 1 && !secured) {
                c.send(addr, cmd, PASSWORD_ERR);
                return;
            }
            byte[] data = Arrays.copyOfRange(tag.banks[bank], wordAddr * 2, (wordAddr + wordCnt) * 2);
            c.send(addr, cmd, concat(new byte[] { 0, 1, (byte) (head.length + data.length) }, head, data,
                    new byte[] { (byte) (wordCnt >> 8), (byte) wordCnt, workAnt }));
            return;
        } else if (cmd == (byte) 0x82) {
            int bank = d[4], wordAddr = toInt(d, 5, 4), wordCnt = toInt(d, 9, 2);
            if (bank < 0 || bank > 3 || (wordAddr + wordCnt) * 2 > tag.banks[bank].length || d.length < 11 + wordCnt * 2) {
                c.send(addr, cmd, LENGTH_ERR);
                return;
            }
            if (tag.lock[bank] % 2 == 1 && !secured) {
                c.send(addr, cmd, PASSWORD_ERR);
                return;
            }
            System.arraycopy(d, 11, tag.banks[bank], wordAddr * 2, wordCnt * 2);
            if (bank == 1) {
                tag.updateCrc();
            }
        } else {
            int bank = d[4], type = d[5];
            if (bank < 0 || bank > 3 || type < 0 || type > 3) {
                c.send(addr, cmd, UNSUPPORTED);
                return;
            }
            if (!secured || tag.lock[bank] >= 2) {
                c.send(addr, cmd, PASSWORD_ERR);
                return;
            }
            tag.lock[bank] = type;
        }
        c.send(addr, cmd, concat(new byte[] { 0, 1, (byte) head.length }, head, new byte[] { SUCCESS, workAnt }));
    }

    static List<Tag> live(int ant) {
        List<Tag> found = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag.ant == ant && !tag.killed) {
                found.add(tag);
            }
        }
        return found;
    }

    /** RSSI field that the program turns back into dBm: hardware row 3, raw = epcLen * 10^((dBm + 283) / 53). */
    static byte[] rssi(int dBm, int epcLen) {
        int raw = (int) Math.round(epcLen * Math.pow(10, (dBm + 283 - 0.4) / 53.0));
        int field = 0x06000000 | (raw & 0x01FFFFFF);
        return new byte[] { (byte) (field >> 24), (byte) (field >> 16), (byte) (field >> 8), (byte) field };
    }

    /** A channel of the region last set, in kHz. */
    static byte[] freq() {
        byte[] region;
        synchronized (settings) {
            region = settings.get((byte) 0x79);
        }
        int khz;
        if (region.length >= 7 && region[0] == 4) {
            int quantity = Math.max(region[3] & 0xff, 1);
            khz = toInt(region, 4, 3) + toInt(region, 1, 2) * random.nextInt(quantity);
        } else {
            int start = region[1] & 0xff, end = Math.max(region[2] & 0xff, start);
            int channel = start + random.nextInt(end - start + 1);
            khz = region[0] == 2 ? 865100 + 200 * channel : region[0] == 3 ? 920125 + 250 * channel : 902250 + 500 * channel;
        }
        khz = Math.max(840000, Math.min(940000, khz));
        return new byte[] { (byte) (khz >> 16), (byte) (khz >> 8), (byte) khz };
    }

    static int toInt(byte[] d, int from, int count) {
        int value = 0;
        for (int i = from; i < from + count; i++) {
            value = (value << 8) | (d[i] & 0xff);
        }
        return value;
    }

    static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
