// The stand-in game server (stubs/server): not part of the client program.
// A plain JDK program that speaks the client's wire protocol on 127.0.0.1 so the client's code can run.
// Start: java -jar stubs/server/target/server.jar [port [--update VERSION] [--critical-update VERSION]]   (default 7670)
package stub.server;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class Server {
    /** Service ids (constructors of the client's services). 1 = platform is the [design] choice. */
    static final int SVC_PLATFORM = 1, SVC_GAME = 2, SVC_AUTH = 3, SVC_REGISTRATION = 7,
            SVC_PAYMENT = 8, SVC_BILLING = 17;
    /** Services announced in the platform's service list: only those this server answers. */
    static final int[] SERVICES = {SVC_GAME, SVC_AUTH, SVC_REGISTRATION, SVC_PAYMENT, SVC_BILLING, TournamentService.SVC, ImService.SVC,
            ProfileService.SVC_PROFILE, ProfileService.SVC_IMAGES, ProfileService.SVC_RATING, VipService.SVC,
            AdsService.SVC, BonusService.SVC, SessionService.SVC, CountryService.SVC};

    /** Global state lock: every state change and every push happens under it. */
    static final Object LOCK = new Object();
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "server-timer");
        t.setDaemon(true);
        return t;
    });
    static final List<Conn> CONNS = new CopyOnWriteArrayList<>();

    static final class User {
        final long id;
        final String login;
        String nick, password;
        long chips = 10000;
        long jm;                       // JM: never bought here, moved only by transfers
        User(long id, String login, String nick, String password) {
            this.id = id; this.login = login; this.nick = nick; this.password = password;
        }
    }

    static final Map<String, User> USERS = new HashMap<>();       // login -> user
    static final Map<String, User> TOKENS = new HashMap<>();      // session token -> user
    static long nextUserId = 1001;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7670;
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("--update")) UpdateService.latestVersion = args[i + 1];
            if (args[i].equals("--critical-update")) UpdateService.criticalVersion = args[i + 1];
        }
        System.setProperty("java.awt.headless", "true");   // only the captcha PNG uses the image writer
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Game.seed();
        TournamentService.seed();
        AdsService.startHttp(port + 1);
        TIMER.scheduleAtFixedRate(() -> { for (Conn c : CONNS) c.keepAlive(); }, 15, 15, TimeUnit.SECONDS);
        System.out.println("stand-in game server listening on 127.0.0.1:" + ss.getLocalPort());
        while (true) {
            Socket s = ss.accept();
            Conn c = new Conn(s);
            Thread t = new Thread(c::run, "conn-" + s.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    /** One client connection: handshake, then varint-length frames {1 service, 2 payload}. */
    static final class Conn {
        final Socket socket;
        private OutputStream out;
        User user;
        boolean closed;

        Conn(Socket s) { socket = s; }

        void run() {
            try (Socket s = socket) {
                s.setTcpNoDelay(true);
                InputStream in = new BufferedInputStream(s.getInputStream());
                out = s.getOutputStream();
                if (in.read() == -1) return;          // the client's one handshake byte
                synchronized (this) { out.write(0); out.flush(); }
                CONNS.add(this);
                while (true) {
                    int len = readLength(in);
                    if (len == 0) continue;           // keep-alive
                    byte[] body = in.readNBytes(len);
                    if (body.length < len) throw new EOFException();
                    try {
                        Wire.Msg env = new Wire.Msg(body);
                        int svc = (int) env.num(1, -1);
                        byte[] payload = env.bytes(2);
                        if (payload == null) payload = new byte[0];
                        for (Wire.Field f : new Wire.Msg(payload).fields) {
                            if (f.b() == null) continue;  // kinds are always length-delimited
                            synchronized (LOCK) { dispatch(this, svc, f.num(), f.m()); }
                        }
                    } catch (RuntimeException e) {
                        System.err.println("bad message: " + e);
                    }
                }
            } catch (IOException e) {
                // connection ended
            } finally {
                closed = true;
                CONNS.remove(this);
                synchronized (LOCK) { Game.onDisconnect(this); TournamentService.onDisconnect(this); ImService.onDisconnect(this); }
            }
        }

        /** Varint length of at most 3 bytes, as the client's reader expects. */
        private static int readLength(InputStream in) throws IOException {
            int len = 0;
            for (int i = 0; i < 3; i++) {
                int b = in.read();
                if (b == -1) throw new EOFException();
                len |= (b & 0x7F) << (7 * i);
                if ((b & 0x80) == 0) return len;
            }
            throw new IOException("Size of message is wrong");
        }

        /** Sends {1 svc, 2 {kind: body}} with a varint length prefix. */
        void send(int svc, int kind, Wire.Out body) {
            byte[] payload = new Wire.Out().bytes(kind, body.toBytes()).toBytes();
            byte[] frame = new Wire.Out().i32(1, svc).bytes(2, payload).toBytes();
            if (frame.length > 2097151) throw new IllegalStateException("frame too long");
            byte[] pre = new byte[3];
            int n = 0, v = frame.length;
            while ((v & ~0x7F) != 0) { pre[n++] = (byte) ((v & 0x7F) | 0x80); v >>>= 7; }
            pre[n++] = (byte) v;
            synchronized (this) {
                if (closed || out == null) return;
                try {
                    out.write(pre, 0, n);
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        synchronized void keepAlive() {
            if (closed || out == null) return;
            try { out.write(0); out.flush(); } catch (IOException e) { close(); }
        }

        void close() {
            closed = true;
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    static void dispatch(Conn c, int svc, int kind, Wire.Msg m) {
        switch (svc) {
            case SVC_PLATFORM -> platform(c, kind, m);
            case SVC_AUTH -> auth(c, kind, m);
            case SVC_REGISTRATION -> registration(c, kind, m);
            case SVC_GAME -> Game.handle(c, kind, m);
            case ImService.SVC -> ImService.handle(c, kind, m);
            case TournamentService.SVC -> TournamentService.handle(c, kind, m);
            case ProfileService.SVC_PROFILE -> ProfileService.profileService(c, kind, m);
            case ProfileService.SVC_IMAGES -> ProfileService.imageService(c, kind, m);
            case ProfileService.SVC_RATING -> ProfileService.ratingService(c, kind, m);
            case VipService.SVC -> VipService.handle(c, kind, m);
            case AdsService.SVC -> AdsService.handle(c, kind, m);
            case BonusService.SVC -> BonusService.handle(c, kind, m);
            case UpdateService.SVC -> UpdateService.handle(c, kind, m);
            case SessionService.SVC -> SessionService.handle(c, kind, m);
            case CountryService.SVC -> CountryService.handle(c, kind, m);
            case SVC_PAYMENT, SVC_BILLING -> PaymentService.handle(c, svc, kind, m);
            default -> { }   // services not announced: dropped
        }
    }

    /** Platform service 1 [design, PROTOCOL.md]: 1 connect -> 2 {1* service id}; 7 ping -> 8 {1 seq}. */
    static void platform(Conn c, int kind, Wire.Msg m) {
        if (kind == 1) {
            Wire.Out o = new Wire.Out();
            for (int id : SERVICES) o.i32(1, id);
            if (UpdateService.latestVersion != null || UpdateService.criticalVersion != null) o.i32(1, UpdateService.SVC);   // see UpdateService
            c.send(SVC_PLATFORM, 2, o);
        } else if (kind == 7) {
            c.send(SVC_PLATFORM, 8, new Wire.Out().i32(1, (int) m.num(1, 0)));
        }
    }

    static User findOrCreate(String login, String password) {
        User u = USERS.get(login);
        if (u == null) {
            u = new User(nextUserId++, login, login, password);
            USERS.put(login, u);
        }
        return u;
    }

    /**
     * Auth service 3 (EventDecoder2): 3 login {1 login, 2 password} -> 4 {1 code, 2 nick, 3 message,
     * 5 userId}; 11 session login {1 token} -> 12 {1 code, 2 message};
     * 15 social login {1 login, 2 secret} -> 16 {1 code, 2 message, 3 token, 4 userId, 5 nick}.
     */
    static void auth(Conn c, int kind, Wire.Msg m) {
        switch (kind) {
            case 3, 15 -> {
                String login = m.str(1, "").trim();
                String password = m.str(2, "");
                if (login.isEmpty()) {
                    reject(c, kind, 19, "No such user");
                    return;
                }
                User u = findOrCreate(login, password);
                if (!u.password.equals(password)) {
                    reject(c, kind, 11, "Wrong login or password");   // 11: the client offers the login form again
                    return;
                }
                signIn(c, u);
                String token = UUID.randomUUID().toString();
                TOKENS.put(token, u);
                if (kind == 3) {
                    // The client's AuthCallback lets the connection on from this reply alone.
                    c.send(SVC_AUTH, 4, new Wire.Out().i32(1, 1).str(2, u.nick).i64(5, u.id));
                    return;
                }
                c.send(SVC_AUTH, 16, new Wire.Out().i32(1, 1).str(2, "")
                        .bytes(3, token.getBytes(StandardCharsets.UTF_8)).i64(4, u.id).str(5, u.nick));
            }
            case 11 -> {
                byte[] t = m.bytes(1);
                User u = t == null ? null : TOKENS.get(new String(t, StandardCharsets.UTF_8));
                if (u != null) signIn(c, u);
                c.send(SVC_AUTH, 12, Wire.status(u != null ? 1 : 19, u != null ? null : "Session expired"));
            }
            default -> { }
        }
    }

    /** A login (by password or by a session's token): the connection is the user's, his last-seen date and billing follow. */
    private static void signIn(Conn c, User u) {
        c.user = u;
        ProfileService.loggedIn(u);
        PaymentService.loggedIn(c);
    }

    private static void reject(Conn c, int kind, int code, String msg) {
        if (kind == 3) c.send(SVC_AUTH, 4, new Wire.Out().i32(1, code).str(3, msg));
        else c.send(SVC_AUTH, 16, new Wire.Out().i32(1, code).str(2, msg));
    }

    /**
     * Registration service 7 (StatusDispatcher): 1 {1 nick, 2 password, 3 email} -> 2 {1 Status}
     * (2 = registered); 7, 9 and 13 in AccountService; 11 captcha -> 12 {1 PNG, 2 server code};
     * 3 and 5 (validation) -> 4 / 6 {1 Status}.
     */
    static void registration(Conn c, int kind, Wire.Msg m) {
        switch (kind) {
            case 1 -> {
                String nick = m.str(1, "").trim();
                String password = m.str(2, "");
                if (nick.isEmpty() || USERS.containsKey(nick)) {
                    c.send(SVC_REGISTRATION, 2, new Wire.Out().msg(1, Wire.status(3, "Nick is taken")));
                    return;
                }
                User u = findOrCreate(nick, password);
                c.user = u;
                c.send(SVC_REGISTRATION, 2, new Wire.Out().msg(1, Wire.status(2, null)));
            }
            case 3, 5 -> c.send(SVC_REGISTRATION, kind + 1, new Wire.Out().msg(1, Wire.ok()));
            case 7, 9, 13 -> AccountService.handle(c, kind, m);
            case 11 -> {
                String serverCode = AccountService.newServerCode();
                c.send(SVC_REGISTRATION, 12, new Wire.Out().bytes(1, captchaPng(AccountService.SERVER_CODES.get(serverCode))).str(2, serverCode));
            }
            default -> { }
        }
    }

    /** The code drawn dark on light grey in a PNG, with the JDK's image writer. */
    static byte[] captchaPng(String code) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 40,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xD0D0D0));
        g.fillRect(0, 0, 120, 40);
        g.setColor(new java.awt.Color(0x202020));
        g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 26));
        g.drawString(code, 20, 30);
        g.dispose();
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", b);
        } catch (IOException e) {
            return new byte[0];
        }
        return b.toByteArray();
    }

    /** Payments (8) and billing (17): every request is answered unpaid, Response {1 code 0, 2 message}. */
    static void unpaid(Conn c, int svc, int kind) {
        c.send(svc, kind + 1, Wire.status(0, "Payments unavailable"));
    }

    static List<Conn> connsOf(long userId) {
        List<Conn> r = new ArrayList<>();
        for (Conn c : CONNS) if (c.user != null && c.user.id == userId) r.add(c);
        return r;
    }
}
