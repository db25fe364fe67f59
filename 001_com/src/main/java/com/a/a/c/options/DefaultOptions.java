package com.a.a.c.options;

import java.net.HttpURLConnection;

/**
 * 默认的连接属性集。
 *
 */
public class DefaultOptions extends BaseOptions {

    @Override
    public void applyTo(final HttpURLConnection connection) {

        final int overall_con_timeout = this.getInt("CONNECT_TIMEOUT", 5000); // 拿到属性表中Key=CONNECT_TIMEOUT的值，没有则取5000
        connection.setConnectTimeout(overall_con_timeout);

        final int overall_read_timeout = this.getInt("READ_TIMEOUT", 3000); // 参见上面
        connection.setReadTimeout(overall_read_timeout);

        final boolean overall_redirects = this.getBoolean("OVERALL_REDIRECTS", false);
        // Set on this connection only, so other connections in the process keep their own setting.
        connection.setInstanceFollowRedirects(overall_redirects); // 设置此HttpURLConnection是否自动跟随HTTP重定向

        final boolean use_caches = this.getBoolean("USE_CACHES", false);
        // This overrides the setUseCaches(false) made when the connection was built.
        connection.setUseCaches(use_caches);
    }
}
