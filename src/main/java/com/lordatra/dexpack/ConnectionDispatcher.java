package com.lordatra.dexpack;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Queue;

/**
 * Accepts the relay's local connections and pipes each one to the configured upstream, counting
 * the bytes that pass in each direction.
 */
final class ConnectionDispatcher extends RelayTask {
    private final Queue<RelayTask> tasks;
    private final ServerSocketChannel server;
    private volatile ProxyConfig config;

    ConnectionDispatcher(Queue<RelayTask> tasks, ProxyConfig config, ServerSocketChannel server) {
        this.tasks = tasks;
        this.config = config;
        this.server = server;
    }

    void updateConfig(ProxyConfig config) {
        this.config = config;
    }

    @Override
    void register(Selector selector) throws IOException {
        server.configureBlocking(false);
        server.register(selector, SelectionKey.OP_ACCEPT, this);
    }

    @Override
    void handleKey(SelectionKey key) {
        try {
            SocketChannel client = server.accept();
            if (client == null) {
                return;
            }
            SocketChannel upstream = SocketChannel.open(new InetSocketAddress(config.upstreamHost, config.upstreamPort));
            tasks.add(new Pipe(client, upstream, false));
            tasks.add(new Pipe(upstream, client, true));
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /** Copies what one side sends to the other side. */
    private static final class Pipe extends RelayTask {
        private final SocketChannel from;
        private final SocketChannel to;
        private final boolean written;
        private final ByteBuffer buffer = ByteBuffer.allocate(16384);

        Pipe(SocketChannel from, SocketChannel to, boolean written) {
            this.from = from;
            this.to = to;
            this.written = written;
        }

        @Override
        void register(Selector selector) throws IOException {
            from.configureBlocking(false);
            from.register(selector, SelectionKey.OP_READ, this);
        }

        @Override
        void handleKey(SelectionKey key) {
            try {
                buffer.clear();
                int read = from.read(buffer);
                if (read < 0) {
                    key.cancel();
                    from.close();
                    to.close();
                    return;
                }
                buffer.flip();
                while (buffer.hasRemaining()) {
                    to.write(buffer);
                }
                SocketRelay.enqueue((read & ~1) | (written ? 1 : 0));
            } catch (IOException e) {
                key.cancel();
            }
        }
    }
}
