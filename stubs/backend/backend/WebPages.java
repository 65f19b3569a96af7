/*
 * Backend replacement (a stand-in for the app's web server, which can't be had here): the plain
 * HTML pages the app opens in its WebView. Service pages under http://api.example/cn/service/*,
 * the article pages (WebURLs /health/list, /health/list2) and doctor card / invite / notice pages
 * under http://web.example/cn_activity, and seed pages (banners, notices). Each page says what it is.
 */
package backend;

import static backend.Store.s;

import java.util.Map;

public class WebPages {

	/**
	 * Each row is a path and its page title; register gives every row its own handler, which shows
	 * that title.
	 */
	static final String[][] SERVICE_PAGES = { { "/service/update_history", "更新历史" },
			{ "/service/consultationClause", "咨询条款说明" }, { "/service/cnTeam", "团队介绍" },
			{ "/service/serviceAgreementOfDoctor", "医生服务协议" }, { "/service/helpForDoctor", "常见问题" },
			{ "/service/my_account_help", "我的账户帮助" } };

	static void register(BackendServer b) {
		// The loop variable is final so that each lambda captures its own row.
		for (final String[] page : SERVICE_PAGES) {
			b.open(page[0], q -> servicePage(q, page[1]));
		}
		// Every path on the web host goes to webPage, which picks the page from the path itself.
		b.prefix(BackendServer.WEB, "/", WebPages::webPage);
	}

	/** Absolute URL of a page under URLs.BASEURL_WEB. */
	static String url(String path) {
		return "http://" + BackendServer.WEB + BackendServer.WEB_BASE + path;
	}

	/**
	 * The ampersand is replaced first; replacing it later would turn an entity that is already
	 * escaped, such as "&lt;", into "&amp;lt;".
	 */
	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Only the title is escaped here; bodyHtml goes in as it is, so callers escape any values they
	 * put in it.
	 */
	static BackendServer.Reply page(String title, String bodyHtml) {
		return BackendServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + bodyHtml + "</body></html>");
	}

	static Object servicePage(BackendServer.Req q, String title) {
		Map<String, Object> p = q.store.find("pages", "path", q.path);
		// A stored "pages" row whose path matches gives the text; otherwise a default sentence
		// naming the page is used.
		String text = p != null ? s(p, "body") : "这是" + title + "页面。";
		return page(title, "<p>" + esc(text) + "</p>");
	}

	static Object webPage(BackendServer.Req q) {
		Store st = q.store;
		// The WEB_BASE prefix is removed, so the checks below compare paths such as "/card"; a
		// path without the prefix is compared unchanged.
		String path = q.path.startsWith(BackendServer.WEB_BASE) ? q.path.substring(BackendServer.WEB_BASE.length()) : q.path;
		Map<String, Object> me = q.doctor;
		if ("/health/list".equals(path) || "/health/list2".equals(path)) {
			// "/health/list" lists only the logged-in doctor's articles, and "/health/list2" lists
			// every article.
			boolean mine = "/health/list".equals(path);
			if (me == null) {
				return page(mine ? "我发表的文章" : "患教文章中心", "<p>请先登录。</p>");
			}
			StringBuilder sb = new StringBuilder("<p>" + (mine ? "这是" + esc(s(me, "doctor_name")) + "医生发表的文章列表" : "这是系统推荐的患教文章列表") + "。</p><ul>");
			for (Map<String, Object> a : st.rows("articles")) {
				if (mine && !s(me, "doctor_id").equals(s(a, "doctor_id"))) {
					continue;
				}
				sb.append("<li><a href=\"").append(esc(s(a, "url"))).append("\">").append(esc(s(a, "title"))).append("</a> ")
						.append(esc(s(a, "disease_name"))).append("</li>");
			}
			return page(mine ? "我发表的文章" : "患教文章中心", sb.append("</ul>").toString());
		}
		if ("/health/detail".equals(path)) {
			Map<String, Object> a = st.find("articles", "id", q.p("id"));
			return a == null ? notFound(q) : page(s(a, "title"), "<p>这是患教文章。</p><p>" + esc(s(a, "content")) + "</p>");
		}
		if ("/card".equals(path) || "/invite".equals(path)) {
			Map<String, Object> d = st.find("doctors", "doctor_id", q.p("doctor_id"));
			if (d == null) {
				return notFound(q);
			}
			// The hospital and department names come from MyZoneApi, looked up by the ids stored
			// in the doctor's row.
			String who = esc(s(d, "doctor_name")) + "（" + esc(MyZoneApi.hospitalName(st, s(d, "hospital_id"))) + " "
					+ esc(MyZoneApi.deptName(st, s(d, "dept_small"))) + "）";
			return "/card".equals(path) ? page("申请名片", "<p>这是" + who + "医生的名片申请页。</p>")
					: page("邀请关注", "<p>这是" + who + "医生的邀请页，患者在此关注医生。</p>");
		}
		if ("/notice".equals(path)) {
			Map<String, Object> b = st.find("billboards", "billboard_id", q.p("billboard_id"));
			return b == null ? notFound(q) : page(s(b, "billboard_title"), "<p>这是医生公告。</p><p>" + esc(s(b, "billboard_content")) + "</p>");
		}
		// Stored pages keep their full path, so the prefix removed above is added back for the
		// lookup.
		Map<String, Object> p = st.find("pages", "path", BackendServer.WEB_BASE + path);
		if (p != null) {
			return page(s(p, "title"), "<p>" + esc(s(p, "body")) + "</p>");
		}
		return notFound(q);
	}

	static BackendServer.Reply notFound(BackendServer.Req q) {
		BackendServer.Reply r = page("页面不存在", "<p>没有这个页面：" + esc(q.host + q.path) + "</p>");
		// The page body and content type are reused, and only the status changes to 404.
		return new BackendServer.Reply(404, r.type, r.body);
	}
}
