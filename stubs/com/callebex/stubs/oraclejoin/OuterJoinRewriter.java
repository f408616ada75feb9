/*
 * Stand-in for Oracle's (+) outer join syntax over H2: H2 has no "(+)" join marker, so the
 * program's SQL is rewritten into the equivalent ANSI "LEFT JOIN ... ON" before H2 sees it.
 */
package com.callebex.stubs.oraclejoin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites Oracle "(+)" outer joins ({@code a.x = b.y(+)} in the WHERE clause) into
 * {@code a LEFT JOIN b ON a.x = b.y}. Every query block (sub-queries in FROM, IN, EXISTS, set
 * operators) is handled; all conditions carrying "(+)" on the same table become that table's ON
 * clause (join conditions and constant ones such as {@code b.flag(+) = 1}); the other conditions
 * stay in the WHERE. Tables that are not outer joined keep their place, joined by CROSS JOIN, and
 * each outer table follows the tables its ON clause refers to.
 * SQL without "(+)", or a form this class does not understand, is returned unchanged.
 */
public final class OuterJoinRewriter {

    private static final Pattern QUICK = Pattern.compile("\\(\\s*\\+\\s*\\)");
    private static final Pattern MARK = Pattern.compile("__npq(\\d+)__");

    private OuterJoinRewriter() {
    }

    /** The rewritten SQL and, for each of its '?' markers, the 1-based index it had before. */
    public static final class Result {
        public final String sql;
        public final int[] paramorder;

        Result(String sql, int[] paramorder) {
            this.sql = sql;
            this.paramorder = paramorder;
        }

        /** true when the '?' markers kept their order */
        public boolean sameParamorder() {
            for (int i = 0; i < paramorder.length; i++) {
                if (paramorder[i] != i + 1) {
                    return false;
                }
            }
            return true;
        }
    }

    /** The SQL with its (+) joins rewritten; the same string when there is nothing to rewrite. */
    public static String rewrite(String sql) {
        return rewriteWithParams(sql).sql;
    }

    public static Result rewriteWithParams(String sql) {
        if (sql == null || !QUICK.matcher(sql).find()) {
            return new Result(sql, new int[0]);
        }
        try {
            // '?' markers are numbered so that their new order is known after conditions move
            List<Tok> toks = tokenize(sql);
            StringBuilder sb = new StringBuilder();
            int pos = 0;
            int n = 0;
            for (Tok t : toks) {
                if (t.type == Tok.OTHER && t.text.equals("?")) {
                    sb.append(sql, pos, t.start).append("__npq").append(++n).append("__");
                    pos = t.end;
                }
            }
            sb.append(sql.substring(pos));
            String out = rewriteLevel(sb.toString());
            List<Integer> order = new ArrayList<Integer>();
            Matcher m = MARK.matcher(out);
            StringBuffer res = new StringBuffer();
            while (m.find()) {
                order.add(Integer.valueOf(m.group(1)));
                m.appendReplacement(res, "?");
            }
            m.appendTail(res);
            int[] po = new int[order.size()];
            for (int i = 0; i < po.length; i++) {
                po[i] = order.get(i).intValue();
            }
            return new Result(res.toString(), po);
        } catch (RuntimeException e) {
            return new Result(sql, new int[0]);
        }
    }

    // ------------------------------------------------------------------ levels and blocks

    /** rewrites the sub-queries in parentheses first, then the query blocks of this level */
    private static String rewriteLevel(String sql) {
        List<Tok> toks = tokenize(sql);
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < toks.size(); i++) {
            Tok t = toks.get(i);
            if (t.type == Tok.OPEN && t.depth == 0) {
                int j = matching(toks, i);
                // only sub-queries; a (+) inside a function call belongs to this level's condition
                boolean plus = false;
                boolean subquery = j > i + 1 && (toks.get(i + 1).isWord("select", "with")
                        || toks.get(i + 1).type == Tok.OPEN);
                for (int k = i + 1; k < j; k++) {
                    if (toks.get(k).type == Tok.PLUS) {
                        plus = true;
                        break;
                    }
                }
                if (plus && subquery) {
                    sb.append(sql, pos, t.end);
                    sb.append(rewriteLevel(sql.substring(t.end, toks.get(j).start)));
                    pos = toks.get(j).start;
                }
                i = j;
            }
        }
        sb.append(sql.substring(pos));
        String s = sb.toString();
        toks = tokenize(s);
        if (!hasPlus(toks, 0, toks.size())) {
            return s;
        }
        // blocks separated by set operators
        StringBuilder out = new StringBuilder();
        int blockstart = 0;
        for (int i = 0; i < toks.size(); i++) {
            Tok t = toks.get(i);
            if (t.depth == 0 && t.isWord("union", "minus", "intersect", "except")) {
                int next = i + 1;
                if (next < toks.size() && toks.get(next).isWord("all", "distinct")) {
                    next++;
                }
                int cut = next < toks.size() ? toks.get(next).start : s.length();
                out.append(rewriteBlock(s.substring(blockstart, t.start)));
                out.append(s, t.start, cut);
                blockstart = cut;
                i = next - 1;
            }
        }
        out.append(rewriteBlock(s.substring(blockstart)));
        return out.toString();
    }

    private static String rewriteBlock(String b) {
        List<Tok> t = tokenize(b);
        if (!hasPlus(t, 0, t.size())) {
            return b;
        }
        int from = -1;
        int where = -1;
        int end = t.size();
        for (int i = 0; i < t.size(); i++) {
            Tok k = t.get(i);
            if (k.depth != 0) {
                continue;
            }
            if (from < 0 && k.isWord("from")) {
                from = i;
            } else if (from >= 0 && where < 0 && k.isWord("where")) {
                where = i;
            } else if (where >= 0 && k.isWord("group", "having", "order", "connect", "start", "for",
                    "fetch", "offset", "limit")) {
                end = i;
                break;
            }
        }
        if (from < 0 || where < 0) {
            throw new IllegalArgumentException("no from/where");
        }

        // FROM items and their aliases
        List<String> itemtext = new ArrayList<String>();
        List<String> itemalias = new ArrayList<String>();
        int a = from + 1;
        for (int i = from + 1; i <= where; i++) {
            if (i == where || (t.get(i).type == Tok.COMMA && t.get(i).depth == 0)) {
                if (i == a) {
                    throw new IllegalArgumentException("empty from item");
                }
                itemtext.add(b.substring(t.get(a).start, t.get(i - 1).end).trim());
                itemalias.add(t.get(i - 1).isName() ? t.get(i - 1).name() : null);
                a = i + 1;
            } else if (t.get(i).depth == 0 && t.get(i).isWord("join")) {
                throw new IllegalArgumentException("ANSI join already present");
            }
        }
        Set<String> aliases = new HashSet<String>();
        for (String al : itemalias) {
            if (al != null) {
                aliases.add(al);
            }
        }

        // WHERE conditions joined by AND
        List<String> innerconds = new ArrayList<String>();
        Map<String, List<String>> outerconds = new LinkedHashMap<String, List<String>>();
        Map<String, Set<String>> deps = new LinkedHashMap<String, Set<String>>();
        a = where + 1;
        boolean between = false;
        for (int i = where + 1; i <= end; i++) {
            Tok k = i < end ? t.get(i) : null;
            if (k != null && k.depth == 0 && k.isWord("or")) {
                throw new IllegalArgumentException("or at top level");
            }
            if (k != null && k.depth == 0 && k.isWord("between")) {
                between = true;
            }
            boolean split = k == null || (k.depth == 0 && k.isWord("and"));
            if (split && k != null && between) {
                between = false;
                continue;
            }
            if (!split) {
                continue;
            }
            if (i == a) {
                throw new IllegalArgumentException("empty condition");
            }
            if (!hasPlus(t, a, i)) {
                innerconds.add(b.substring(t.get(a).start, t.get(i - 1).end).trim());
            } else {
                String outer = null;
                StringBuilder text = new StringBuilder();
                int pos = t.get(a).start;
                for (int p = a; p < i; p++) {
                    if (t.get(p).type != Tok.PLUS) {
                        continue;
                    }
                    if (p < 3 || !t.get(p - 1).isName() || t.get(p - 2).type != Tok.DOT
                            || !t.get(p - 3).isName()) {
                        // Oracle accepts an unqualified column such as x(+) when its name belongs
                        // to one table only. Here it throws, and the catch in rewriteWithParams
                        // then returns the whole SQL unchanged.
                        throw new IllegalArgumentException("unqualified (+) column");
                    }
                    String al = t.get(p - 3).name();
                    if (outer != null && !outer.equals(al)) {
                        throw new IllegalArgumentException("(+) on two tables in one condition");
                    }
                    outer = al;
                    text.append(b, pos, t.get(p).start);
                    pos = t.get(p).end;
                }
                text.append(b, pos, t.get(i - 1).end);
                if (!aliases.contains(outer)) {
                    throw new IllegalArgumentException("unknown table " + outer);
                }
                if (!outerconds.containsKey(outer)) {
                    outerconds.put(outer, new ArrayList<String>());
                    deps.put(outer, new HashSet<String>());
                }
                outerconds.get(outer).add(text.toString().trim());
                for (int p = a; p + 2 < i; p++) {
                    if (t.get(p).isName() && t.get(p + 1).type == Tok.DOT && t.get(p + 2).isName()
                            && (p == 0 || t.get(p - 1).type != Tok.DOT)) {
                        String al = t.get(p).name();
                        if (aliases.contains(al) && !al.equals(outer)) {
                            deps.get(outer).add(al);
                        }
                    }
                }
            }
            a = i + 1;
        }

        // inner tables first, then each outer table once the tables it refers to are placed
        StringBuilder fromsql = new StringBuilder();
        Set<String> placed = new HashSet<String>();
        for (int i = 0; i < itemtext.size(); i++) {
            String al = itemalias.get(i);
            // Unlike Oracle, where SELECT * lists the columns in FROM order, every outer-joined
            // table is moved after the inner ones. For example, from b, a where a.x = b.y(+)
            // becomes from a cross join-free from a left join b on a.x = b.y, so SELECT * gives
            // a's columns before b's, and columns read by position shift.
            if (al != null && outerconds.containsKey(al)) {
                continue;
            }
            if (fromsql.length() > 0) {
                fromsql.append(" cross join ");
            }
            fromsql.append(itemtext.get(i));
            if (al != null) {
                placed.add(al);
            }
        }
        if (fromsql.length() == 0) {
            throw new IllegalArgumentException("no inner table");
        }
        List<String> pending = new ArrayList<String>(outerconds.keySet());
        while (!pending.isEmpty()) {
            String next = null;
            for (int i = 0; i < itemalias.size() && next == null; i++) {
                String al = itemalias.get(i);
                if (al != null && pending.contains(al) && placed.containsAll(deps.get(al))) {
                    next = al;
                    fromsql.append(" left join ").append(itemtext.get(i)).append(" on ");
                }
            }
            if (next == null) {
                throw new IllegalArgumentException("circular outer joins");
            }
            List<String> conds = outerconds.get(next);
            for (int i = 0; i < conds.size(); i++) {
                fromsql.append(i > 0 ? " and " : "").append(conds.get(i));
            }
            placed.add(next);
            pending.remove(next);
        }

        StringBuilder out = new StringBuilder();
        out.append(b, 0, t.get(from).end).append(' ').append(fromsql).append(" where ");
        if (innerconds.isEmpty()) {
            out.append("1=1");
        }
        for (int i = 0; i < innerconds.size(); i++) {
            out.append(i > 0 ? " and " : "").append(innerconds.get(i));
        }
        if (end < t.size()) {
            out.append(' ').append(b.substring(t.get(end).start));
        }
        return out.toString();
    }

    private static boolean hasPlus(List<Tok> t, int a, int z) {
        for (int i = a; i < z; i++) {
            if (t.get(i).type == Tok.PLUS) {
                return true;
            }
        }
        return false;
    }

    private static int matching(List<Tok> t, int open) {
        int d = t.get(open).depth;
        for (int i = open + 1; i < t.size(); i++) {
            if (t.get(i).type == Tok.CLOSE && t.get(i).depth == d) {
                return i;
            }
        }
        throw new IllegalArgumentException("unbalanced parentheses");
    }

    // ------------------------------------------------------------------ tokens

    private static final class Tok {
        static final int WORD = 0, STRING = 1, QUOTED = 2, OPEN = 3, CLOSE = 4, PLUS = 5, COMMA = 6,
                DOT = 7, OTHER = 8;
        final int type;
        final int start;
        final int end;
        final int depth;
        final String text;

        Tok(int type, String sql, int start, int end, int depth) {
            this.type = type;
            this.start = start;
            this.end = end;
            this.depth = depth;
            this.text = sql.substring(start, end);
        }

        boolean isWord(String... words) {
            if (type != WORD) {
                return false;
            }
            for (String w : words) {
                if (text.equalsIgnoreCase(w)) {
                    return true;
                }
            }
            return false;
        }

        boolean isName() {
            return type == WORD || type == QUOTED;
        }

        String name() {
            String s = type == QUOTED ? text.substring(1, text.length() - 1) : text;
            return s.toLowerCase(Locale.ROOT);
        }
    }

    private static boolean wordchar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    private static List<Tok> tokenize(String s) {
        List<Tok> list = new ArrayList<Tok>();
        int n = s.length();
        int depth = 0;
        int i = 0;
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
                while (i < n && s.charAt(i) != '\n') {
                    i++;
                }
            } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                int e = s.indexOf("*/", i + 2);
                i = e < 0 ? n : e + 2;
            } else if (c == '\'' || c == '"') {
                int j = i + 1;
                while (j < n) {
                    if (s.charAt(j) == c) {
                        if (c == '\'' && j + 1 < n && s.charAt(j + 1) == '\'') {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                int e = Math.min(j + 1, n);
                list.add(new Tok(c == '\'' ? Tok.STRING : Tok.QUOTED, s, i, e, depth));
                i = e;
            } else if (c == '(') {
                int j = i + 1;
                while (j < n && Character.isWhitespace(s.charAt(j))) {
                    j++;
                }
                int k = j + 1;
                while (k < n && Character.isWhitespace(s.charAt(k))) {
                    k++;
                }
                if (j < n && s.charAt(j) == '+' && k < n && s.charAt(k) == ')') {
                    list.add(new Tok(Tok.PLUS, s, i, k + 1, depth));
                    i = k + 1;
                } else {
                    list.add(new Tok(Tok.OPEN, s, i, i + 1, depth));
                    depth++;
                    i++;
                }
            } else if (c == ')') {
                depth--;
                if (depth < 0) {
                    throw new IllegalArgumentException("unbalanced parentheses");
                }
                list.add(new Tok(Tok.CLOSE, s, i, i + 1, depth));
                i++;
            } else if (c == ',') {
                list.add(new Tok(Tok.COMMA, s, i, i + 1, depth));
                i++;
            } else if (c == '.' && !(i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                list.add(new Tok(Tok.DOT, s, i, i + 1, depth));
                i++;
            } else if (wordchar(c) || c == '.') {
                int j = i;
                boolean number = Character.isDigit(c) || c == '.';
                while (j < n && (wordchar(s.charAt(j)) || (number && s.charAt(j) == '.'))) {
                    j++;
                }
                list.add(new Tok(Tok.WORD, s, i, j, depth));
                i = j;
            } else {
                list.add(new Tok(Tok.OTHER, s, i, i + 1, depth));
                i++;
            }
        }
        return list;
    }
}
