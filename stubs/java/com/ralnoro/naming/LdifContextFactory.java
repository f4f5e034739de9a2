// Stand-in for a directory (LDAP) server, which is a host and not rebuilt: a JNDI context factory
// (config LDAP.Factory) whose directory is the LDIF file named by the provider URL (LDAP.URL):
// entries "dn: ..." with "attribute: value" lines, separated by blank lines. The context answers
// search(base, "attr=value", controls): the entries below base (subtree) or one level below it
// whose attribute has that value (case ignored; "attr=*" takes any value). Other calls are refused.
package com.ralnoro.naming;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.InitialContextFactory;

public class LdifContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
        String url = (String) env.get(Context.PROVIDER_URL);
        List<String> dns = new ArrayList<>();
        List<Attributes> entries = new ArrayList<>();
        try {
            Attributes current = null;
            for (String line : Files.readAllLines(Paths.get(url), StandardCharsets.UTF_8)) {
                if (line.startsWith("#")) continue;
                int colon = line.indexOf(':');
                if (line.trim().isEmpty() || colon < 0) { current = null; continue; }
                String name = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("dn")) {
                    current = new BasicAttributes(true);
                    dns.add(value);
                    entries.add(current);
                } else if (current != null) {
                    if (current.get(name) == null) current.put(name, value);
                    else current.get(name).add(value);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new javax.naming.CommunicationException("cannot read the directory " + url + ": " + e);
        }
        return (DirContext) Proxy.newProxyInstance(LdifContextFactory.class.getClassLoader(), new Class[] {DirContext.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    if (method.getName().equals("equals")) return proxy == args[0];
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "directory " + url;
                }
                if (method.getName().equals("close")) return null;
                if (!method.getName().equals("search") || args.length != 3 || !(args[1] instanceof String))
                    throw new OperationNotSupportedException("the directory stand-in only searches");
                return search(dns, entries, args[0].toString(), (String) args[1], (SearchControls) args[2]);
            });
    }

    private static NamingEnumeration<SearchResult> search(List<String> dns, List<Attributes> entries, String base,
                                                          String filter, SearchControls controls) throws NamingException {
        String f = filter.trim();
        if (f.startsWith("(") && f.endsWith(")")) f = f.substring(1, f.length() - 1);
        int eq = f.indexOf('=');
        if (eq < 0) throw new javax.naming.directory.InvalidSearchFilterException(filter);
        String attr = f.substring(0, eq).trim(), value = f.substring(eq + 1).trim();
        String suffix = base.trim().isEmpty() ? "" : "," + base.trim().toLowerCase();
        List<SearchResult> found = new ArrayList<>();
        for (int i = 0; i < dns.size(); i++) {
            String dn = dns.get(i);
            if (!dn.toLowerCase().endsWith(suffix)) continue;
            String rel = suffix.isEmpty() ? dn : dn.substring(0, dn.length() - suffix.length());
            if (controls != null && controls.getSearchScope() == SearchControls.ONELEVEL_SCOPE && rel.contains(",")) continue;
            Attribute a = entries.get(i).get(attr);
            boolean match = false;
            for (int v = 0; a != null && v < a.size(); v++) match |= value.equals("*") || value.equalsIgnoreCase(a.get(v).toString());
            if (match) found.add(new SearchResult(rel, null, entries.get(i)));
        }
        final java.util.Iterator<SearchResult> it = found.iterator();
        return new NamingEnumeration<SearchResult>() {
            public SearchResult next() { return it.next(); }
            public boolean hasMore() { return it.hasNext(); }
            public void close() { }
            public boolean hasMoreElements() { return it.hasNext(); }
            public SearchResult nextElement() { return it.next(); }
        };
    }
}
