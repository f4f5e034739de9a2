package com.ralnoro.hrv;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * An ordered list of name and value pairs, kept in two parallel lists, that can be read from a
 * text file and written back to one in either name=value or space separated form. Names may
 * repeat; lookups by name return the first match.
 */
public class NamedList {
    
    // internal lists for names and values
    private java.util.List nameL  = null;
    private java.util.List valueL = null;
    
    /**
     * Always equal to the size of nameL and valueL; every add and remove updates all three
     * together.
     */
    private int nItems = 0;
    /**
     * When false, names are stored and looked up in upper case, so Key and KEY are the same name.
     */
    private boolean isCaseSensitive = false;
    /**
     * Set only by parseLines; enables name padding in toString().
     */
    private boolean readIn = false;
    
    // Controls how toString() method returns name=value strings.
    public boolean useEquals        = true;
    // controls quoting of names
    public boolean quoteAllNames    = false;
    public boolean quoteNames       = false;
    // controls quoting of values
    public boolean quoteAllValues   = false;
    public boolean quoteValues      = false;
    // remove last newLine char in toString() return 
    public boolean noLastNewLine    = false;
    // don't toString() values that are a NamedList
    public boolean noRecurse        = false;
    /**
     * Width that names are padded to in toString() when readIn is set and useEquals is not.
     */
    public int maxNameLen           = 0;
    /**
     * Written between name and value only when useEquals is false.
     */
    public String separator         = "=";
    public String newLine           = "\n";
    /**
     * Padding unit, repeated once for each character a name is short of maxNameLen.
     */
    public String spaceStr          = " ";
    
    /**
     * Message of the last failed saveFilePath() call.
     */
    public String saveErrMsg        = null;
    
    /**
     * Either bracket may be null to leave it out.
     */
    public String leftBracket       = "[";   // left bracket
    public String rightBracket      = "]";   // right bracket
    
    // input and output files
    private String inputFile        = null;
    private String outputFile       = null;
    
    
    // constructors
    
    // constructor - creates empty Named List
    public  NamedList() {
        nameL   = new ArrayList();
        valueL  = new ArrayList();
    }
    // constructor - creates empty Named List
    public  NamedList(boolean is_case_sensitive) {
        nameL           = new ArrayList();
        valueL          = new ArrayList();
        isCaseSensitive = is_case_sensitive;
    }
    
    // method to add new name and Object value pair
    public boolean add(String name, Object o) {
        try {
            // Errors are reported as false rather than thrown.
            if (!isCaseSensitive)
                name = name.toUpperCase();
            boolean didItWork = valueL.add(o);
            if (didItWork) {
                if (!isCaseSensitive) {
                    didItWork = nameL.add(name.toUpperCase());
                } else {
                    didItWork = nameL.add(name);
                }
            }
            
            if (didItWork) {
                nItems++;
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
        
    } // End of add() method
    
    
    // method to add new name and Object value pair
    // at index (0 to n-1).  If index < 0 or >= size()
    // the pair is added at the end of the list.
    public boolean add(String name, Object o, int index) {
        
        if (index >= nItems || index < 0)
            return add(name, o);
        
        try {
            if (!isCaseSensitive)
                name = name.toUpperCase();
            valueL.add(index, o);
            if (!isCaseSensitive) {
                nameL.add(index, name.toUpperCase());
            } else {
                nameL.add(index, name);
            }
            nItems++;
            return true;
        } catch (Throwable t) {
            return false;
        }
        
    } // End of add() method
    
    
    // method to remove all name and value pairs
    public void  clear() {
        // Errors are swallowed, so clear() never throws.
        try {
            int i = nItems;
            List nl = nameL;
            List vl = valueL;
            while (i-- > 0) {
                nl.set(i, null);
                vl.set(i, null);
            }
            nameL.clear();
            valueL.clear();
            nItems = 0;
        } catch (Throwable t) {
        }
        
    } // End of clear() method
    
    // method to get the name of specified index
    // of a named list relative to zero.
    // If the index is out of range, get the last item
    public String getName(int index) {
        if (index < 0 || index >= nItems)
            index = nItems - 1;
        // Only reached for an empty list.
        if (index < 0)
            return null;
        try {
            return (String) nameL.get(index);
        } catch (Throwable t) {
            return null;
        }
        
    } // End of getName() method
    
    // find an item by value and get its name
    public String getName(Object o) {
        try {
            // Returns the name of the first entry whose value equals o.
            int i = valueL.indexOf(o);
            if (i < 0)
                return null;
            return (String) nameL.get(i);
        } catch (Throwable t) {
            return null;
        }
        
    } // End of getName(Object o) method
    
    // method to get the Object's value of specified index
    // of a named list relative to zero.
    public Object getValue(int index) {
        // Out of range indexes read the last entry; an empty list gives null.
        if (index < 0 || index >= nItems)
            index = nItems - 1;
        if (index < 0)
            return null;
        try {
            return valueL.get(index);
        } catch (Throwable t) {
            return null;
        }
        
    } // End of getValue(index) method
    
    // method to get the Object's value of specified name
    public Object getValue(String name) {
        try {
            int i;
            
            if (!isCaseSensitive) {
                i = nameL.indexOf(name.toUpperCase());
            } else {
                i = nameL.indexOf(name);
            }
            
            if (i < 0) {
                return null;
            } else {
                return valueL.get(i);
            }
        } catch (Throwable t) {
            return null;
        }
        
    } // End of getValue(String name) method
    
    // method to get the Object's value of specified name,
    // or defaultValue if the name is not found
    public Object getValue(String name, Object defaultValue) {
        // The default is returned only when the name is absent; an error during the lookup gives
        // null.
        try {
            int i;
            
            if (!isCaseSensitive) {
                i = nameL.indexOf(name.toUpperCase());
            } else {
                i = nameL.indexOf(name);
            }
            
            if (i < 0) {
                return defaultValue;
            } else {
                return valueL.get(i);
            }
        } catch (Throwable t) {
            return null;
        }
        
    } // End of getValue(String name, Object defaultValue) method
    
    // method to get the index of given name relative to zero.
    public int  indexOfName(String name) {
        // Returns the first match or -1. When case-insensitive, name must not be null.
        if (!isCaseSensitive) {
            return nameL.indexOf(name.toUpperCase());
        } else {
            return nameL.indexOf(name);
        }
        
    } // End of indexOfName() method
    
    // method to get the index of given value relative to zero.
    public int  indexOfValue(Object o) {
        return valueL.indexOf(o);
        
    } // End of indexOfValue() method
    
    // method to get the SIZE (or LENGTH) of the list
    public int  length() {
        return nItems;
        
    }  // End of length() method
    
    // method to remove an entry
    public boolean remove(String name) {
        // Removes only the first entry with this name; returns false when there is none.
        return removeItem(indexOfName(name));
        
    } // End of remove(String) method
    
    // method to set case sensitivity
    public void setCaseSensitivity(boolean is_case_sensitive) {
        // Names already stored keep their case; the setting affects later adds and lookups.
        isCaseSensitive = is_case_sensitive;
        
    }  // End of setCaseSensitivity() method
    
    // method to remove an entry
    public boolean remove(int index) {
        
        // Out of range indexes remove the last entry; an empty list returns false.
        if (index < 0 || index >= nItems)
            index = nItems - 1;
        
        return removeItem(index);
        
    }  // End of remove(int) method
    
    // method to remove an entry
    private boolean removeItem(int index) {
        
        if (index < 0)
            return false;
        
        try {
            nameL.remove(index);
            valueL.remove(index);
            nItems--;
            return true;
        } catch (Throwable t) {
            return false;
        }
        
    } // End of removeItem() method
    
    // method to set an entry
    public void set(String name, Object o, int index) {
        
        // Out of range indexes replace the last entry; an empty list is left unchanged.
        if (index < 0 || index >= nItems)
            index = nItems - 1;
        
        if (index < 0)
            return;
        
        try {
            if (!isCaseSensitive) {
                nameL.set(index, name.toUpperCase());
            } else {
                nameL.set(index, name);
            }
            valueL.set(index, o);
        } catch (Throwable t) {
        }
    }  // End of set method
    
    // method to set an entry
    public void set(String name, Object o) {
        
        try {
            // Replaces the value of the first entry with this name; an absent name adds nothing.
            int index = indexOfName(name);
            if (index >= 0) {
                valueL.set(index, o);
            }
        } catch (Throwable t) {
        }
    }  // End of set method
    
    // method to set an entry name at specified index
    public void setName(String name, int index) {
        
        // Out of range indexes rename the last entry; an empty list is left unchanged.
        if (index < 0 || index >= nItems)
            index = nItems - 1;
        
        if (index < 0)
            return;
        
        try {
            if (!isCaseSensitive) {
                nameL.set(index, name.toUpperCase());
            } else {
                nameL.set(index, name);
            }
        } catch (Throwable t) {
        }
    }  // End of setName method
    
    // method to set an entry value at specified index
    public void setValue(Object o, int index) {
        
        // Out of range indexes change the last entry; an empty list is left unchanged.
        if (index < 0 || index >= nItems)
            index = nItems - 1;
        
        if (index < 0)
            return;
        
        try {
            valueL.set(index, o);
        } catch (Throwable t) {
        }
    }  // End of setValue method
    
    // method to get the size of the list
    public int  size() {
        return nItems;
        
    }  // End of size() method
    
    // method to get name entries in a List
    public List names() {
        // A new list, so adding to or removing from it does not alter this list.
        return new ArrayList(nameL);
        
    }  // End of names() method
    
    // method to get value entries in a List
    public List values() {
        // A new list; the value objects themselves are shared with this list.
        return new ArrayList(valueL);
        
    }  // End of values() method
    
    // method to output list info
    public String toString() {
        StringBuffer sb = new StringBuffer(256);
        StringBuffer tmp = new StringBuffer(128);
        
        // Writes name, separator and value for each entry followed by newLine, between leftBracket
        // and rightBracket when they are not null. Null names and values are written as null.
        String sStr = spaceStr;
        boolean isSpaceDefault = sStr.equals(" ");
        
        String name, value;
        int i = nItems;
        String newline = newLine;
        
        if (leftBracket != null)
            toStringAdd(sb, leftBracket);
        
        for (int ii = 0; ii < i; ii++) {
            String namestring = null;
            if ((namestring = (String) nameL.get(ii)) == null)
                namestring = "null";
            name    = new String(namestring);
            String nameU = name.toUpperCase();
            
            if (!isCaseSensitive)
                name = nameU;
            
            String valuestring = null;
            Object o = null;
            if ((o = valueL.get(ii)) == null) {
                valuestring = "null";
            } else {
                // With noRecurse a nested NamedList is written as #LIST# instead of its own text;
                // the check is by class name.
                if (noRecurse)
                    try {
                    if (o.getClass().getName().indexOf(".NamedList") >= 0)
                        valuestring = "#LIST#";
                } catch (Throwable t) {
                }
            }
            if (valuestring == null)
                valuestring = o.toString();
            
            value   = new String(valuestring);
            
            // comment and blank entries are written as their value only
            if (!nameU.equals("_COMMENT_") && !nameU.equals("_BLANK_")) {
                
                // quoteAllNames quotes every name. Otherwise a name is quoted only when quoteNames
                // is set and it holds the character that separates names from values: '=' when
                // useEquals is set, a space when not.
                if (quoteAllNames) {
                    name = "\"" + name + "\"";
                } else {
                    if (!useEquals) {
                        if (name.indexOf(" ") >= 0) {
                            if (!quoteNames) {
                                name = name.replace(' ', '.');
                            } else {
                                name = "\"" + name + "\"";
                            }
                        }
                    } else {
                        if (name.indexOf("=") >= 0) {
                            if (!quoteNames) {
                                name = name.replace('=', '.');
                            } else {
                                name = "\"" + name + "\"";
                            }
                        }
                    }
                }
                
                int nameLen = name.length();
                
                // Values are quoted by the same flags, keyed on spaces only; unquoted, a value keeps
                // its spaces, as it reads back whole.
                if (quoteAllValues) {
                    value = "\"" + value + "\"";
                } else {
                    if (value.indexOf(" ") >= 0) {
                        if (!quoteValues) {
                            value.replace(' ', '_');
                        } else {
                            value = "\"" + value + "\"";
                        }
                    }
                }
                
                // useEquals always writes a literal '=', so separator and padding apply only to
                // the other style.
                if (useEquals) {
                    toStringAdd(sb, name + "=" + value + newline);
                } else {
                    // Padding applies only to lists read from a file. For maxNameLen 8 and name
                    // KEY, 5 copies of spaceStr go between name and separator.
                    if (readIn && nameLen < maxNameLen) {
                        
                        int spaceCount = maxNameLen - nameLen;
                        
                        // tmp is shared across entries and rebuilt here for each padded name.
                        tmp.setLength(0);
                        if (spaceCount <= 128) {
                            if (isSpaceDefault) {
                                tmp.setLength(spaceCount);
                                
                                while (spaceCount-- > 0)
                                    tmp.setCharAt(spaceCount, ' ');
                                
                            } else {
                                
                                tmp.ensureCapacity(sStr.length() * spaceCount);
                                tmp.setLength(0);
                                
                                while (spaceCount-- > 0)
                                    tmp.append(sStr);
                                
                            }
                        }
                        toStringAdd(sb, name + tmp.toString() + separator + value + newline);
                    } else {
                        toStringAdd(sb, name + separator + value + newline);
                    }
                }
            } else {
                toStringAdd(sb, value + newline);
            }
        }
        
        // The item check keeps a list with no entries from being cut.
        if (noLastNewLine && nItems > 0)
            sb.setLength(sb.length() - newLine.length());
        
        if (rightBracket != null)
            toStringAdd(sb, rightBracket);
        
        return sb.toString();
        
    } // end of toString()
    
    
    // method to add string to stringbuffer and increase its
    // size as needed by doubling the capacity.
    private void toStringAdd(StringBuffer sb, String s) {
        // Grows the buffer by doubling until the new text fits. With capacity 256 and 600 chars
        // needed, capacity goes to 512 and then 1024.
        int cap = sb.capacity();
        int display = s.length() + sb.length();
        
        while (display > cap) {
            cap *= 2;
            sb.ensureCapacity(cap);
        }
        sb.append(s);
        
    } // end of toStringAdd()
    
    
    // Resolves a file path as a real path under the current Application.
    // The path is prefixed with the global property value named
    //  "productVirtualPath" when that value is not empty.
    // If resolving fails, the (slash-prefixed) path is returned.
    public static final String getRealPath(String path) {
        
        // For productVirtualPath app/ and path conf/a.txt the path resolved is /app/conf/a.txt; an
        // empty virtual path resolves /conf/a.txt. If the application call fails or returns null,
        // the path built so far is returned.
        String fullPath = null;
        
        try {
            String virtualPath = (String) HrvInfo.getGlobalValue("productVirtualPath");
            
            // prepend a "/" to given parm
            if (!path.startsWith("/"))
                path = new String("/" + path);
            
            if (!virtualPath.equals("")) {
                if (!virtualPath.startsWith("/"))
                    virtualPath = new String("/" + virtualPath);
                
                // If virtualPath ends w/ trailing '/', we have to remove it
                if (virtualPath.endsWith("/"))
                    virtualPath = virtualPath.substring(0, virtualPath.length() - 1);
                
                // Got this far then prepend the virtualPath info
                path = new String(virtualPath + path);
            }
            fullPath = HrvInfo.getApplication().getRealPath(path);
            
        } catch (Throwable t) {
        }
        
        if (fullPath == null) {
            fullPath = new String(path);
        }
        return fullPath;
    }
    
    
    public static NamedList readFilePath(String inputFile) {
        return readFilePath(inputFile, null, false);
    }
    
    
    public static NamedList readFilePath(String inputFile, boolean caseSensitive) {
        return readFilePath(inputFile, null, caseSensitive);
    }
    
    
    public static NamedList readFilePath(String inputFile, String prefix) {
        return readFilePath(inputFile, prefix, false);
    }
    
    
    public static NamedList readFilePath(String inputFile, String prefix, boolean caseSensitive) {
        
        // Never returns null. If the file cannot be opened or read, the lines gathered so far,
        // possibly none, are parsed instead. inputFile is kept so saveFilePath() without a path
        // writes back to the same file.
        NamedList scrap = new NamedList();
        Vector lines = new Vector();
        
        try {
            
            
            // prefix and inputFile are joined with no separator between them.
            if (prefix != null)
                inputFile = getRealPath(prefix + inputFile);
            
            scrap.inputFile = new String(inputFile);
            
            FileReader fr = new FileReader(inputFile);
            BufferedReader br = new BufferedReader(fr);
            String tmp;
            
            while ((tmp = br.readLine()) != null) {
                lines.add(tmp);
            }
            br.close();
            
            NamedList parsed = parseLines(lines, caseSensitive);
            parsed.inputFile = scrap.inputFile;
            return parsed;
            
        } catch (Throwable t) {
        }
        
        NamedList parsed = parseLines(lines, caseSensitive);
        parsed.inputFile = scrap.inputFile;
        return parsed;
        
    } // End of readFilePath() method
    
    
    public static NamedList readFilePath2(InputStream br)
    throws Exception {
        return readFilePath2(br, false);
    }
    
    
    public static NamedList readFilePath2(InputStream br, boolean caseSensitive)
    throws Exception {
        
        InputStreamReader isr = new InputStreamReader(br);
        
        int len = 1000;
        char[] tmp = new char[len];
        char filler = new String(" ").charAt(0);
        Vector lines = new Vector();
        
        int n = 0;
        int c = 0;
        int lc = 0;
        
        // lines are split on CR LF
        while ((c = isr.read()) != -1) {
            
            // A line ends only at a LF directly after a CR. A lone LF stays in the text, and a
            // final line without CR LF is not added.
            if (c == '\n' && lc == '\r') {
                // The whole buffer is stored, including the CR; parseLines trims each
                // line, which removes the CR and the trailing filler spaces.
                lines.add(new String(tmp));
                n = 0;
                // Refilling with spaces keeps a shorter line from carrying over characters from a
                // longer line before it.
                for (int i = 0; i < len; i++)
                    tmp[i] = filler;
            } else {
                if (n == len) {
                    tmp = Arrays.copyOf(tmp, len * 2);
                    Arrays.fill(tmp, len, len * 2, filler);
                    len *= 2;
                }
                tmp[n++] = (char) c;
            }
            lc = c;
        }
        
        isr.close();
        
        return parseLines(lines, caseSensitive);
        
    } // End of readFilePath2() method
    
    
    // This static method does the load of file lines into
    // a NamedList object.
    private static NamedList parseLines(Vector lines, boolean caseSensitive) {
        try {
            // Turns raw lines into entries and infers the output format from them, so toString()
            // writes the file back in a similar style. A line of one character becomes a name with
            // an empty value.
            NamedList scrap = new NamedList();
            String tmp, tmp1, tmp2;
            
            int iii, ii;
            boolean placedSep = false, placedQName = false, placedQValu = false;
            int maxLen = 0;
            
            // Lists read from a file have no brackets, so saving them back adds no [ and ].
            scrap.leftBracket = null;
            scrap.rightBracket = null;
            scrap.isCaseSensitive = caseSensitive;
            
            for (iii = 0; iii < lines.size(); iii++) {
                tmp = (String) lines.get(iii);
                tmp2 = "";
                tmp = tmp.trim();
                
                // Keep blank lines as special entries
                if (tmp.equals("")) {
                    scrap.add("_blank_", "");
                } else {
                    
                    // Now check for comments that may exist before the text
                    if (tmp.startsWith("//") || tmp.startsWith("#")) {
                        // add line to NamedList with special tag
                        scrap.add("_comment_", tmp);
                    } else {
                        
                        ii = tmp.length();
                        
                        if (ii < 2) {
                            if (tmp.length() > maxLen)
                                maxLen = tmp.length();
                            scrap.add(tmp, "");
                        } else {
                            
                            int end = -1;
                            int len = tmp.length();
                            // Now check for quotes for name:value style of line
                            if ((end = quotedWordIndex(tmp)) > 0) {
                                // end is -1 for an unquoted name, 1 for an empty quoted name, and
                                // otherwise the index of the closing quote.
                                placedQName = true;
                            }

                            if (end > 1) {
                                tmp1 = tmp.substring(1, end);
                            } else {
                                tmp1 = "";
                            }
                            
                            // toEnd keeps whether the name was quoted; only then may the value
                            // still start with its own '='.
                            int toEnd = end;
                            
                            // Got a regular name here
                            // If no Quotes used, parse to words
                            if (end <= 0) {
                                
                                // Now since the quick way has failed, we have to see if
                                // there is an '=' or ' ' separator to parse on. Also,
                                // we need a '=' sign to denote the name value pair style
                                // vs. single words..
                                
                                // check for occurrence of these tokens..
                                int len2 = len;
                                // A double quote is looked for first; a single quote counts only
                                // when the line has no double quote.
                                int quoteIndex = tmp.indexOf('"');
                                if (quoteIndex < 0)
                                    quoteIndex = tmp.indexOf("'");
                                
                                // No quote at all: search the whole line
                                if (quoteIndex < 0)
                                    quoteIndex = len2;
                                
                                // Check for '=' first
                                if ((ii = tmp.indexOf('=')) <= quoteIndex && ii >= 0) {
                                    // An '=' counts as separator only if it comes before the first
                                    // quote; otherwise the first space is used. For key = "v" the
                                    // '=' at 4 precedes the quote at 6, so the name is key and the
                                    // value text is "v", which is then unquoted to v.
                                    placedSep = true;
                                } else {
                                    ii = tmp.indexOf(' ');
                                }
                                
                                // Got a one-word only here
                                if (ii > quoteIndex || ii < 0) {
                                    // Reached when neither separator is found, or when the
                                    // separator found lies after the first quote; the whole line
                                    // becomes a name with an empty value.
                                    if (len2 > maxLen)
                                        maxLen = len2;
                                    scrap.add(tmp, "");
                                    continue;
                                }
                                
                                // Set the name as the first part of the white space found
                                if (ii > 0)
                                    tmp1 = tmp.substring(0, ii).trim();
                                
                                // The value starts after the separator
                                end = ii;
                            }
                            
                            if ((end + 1) < len) {
                                tmp2 = tmp.substring(end + 1).trim();
                            }
                            
                            // A quoted name may be followed by '=' before its value, as in "a b" =
                            // 1; the '=' and the blanks around it are dropped.
                            if (toEnd >= 0 && (tmp2.startsWith("="))) {
                                placedSep = true;
                                if (tmp2.length() <= 1) {
                                    tmp2 = "";
                                } else {
                                    tmp2 = tmp2.substring(1).trim();
                                }
                            }
                            
                            // If the value is quoted, find its closing quote
                            // (quotes escaped with \ are skipped)
                            if ((ii = quotedWordIndex(tmp2)) > 0) {
                                placedQValu = true;
                            }
                            
                            // ii is -1 for an unquoted value, which is kept as is; 1 means an
                            // empty pair of quotes.
                            if (ii > 1) {
                                tmp2 = tmp2.substring(1, ii);
                            } else if (ii >= 0) {
                                tmp2 = "";
                            }
                            if (tmp1.length() > maxLen)
                                maxLen = tmp1.length();
                            scrap.add(tmp1, tmp2);
                        }
                    }
                }
            } // FOR LOOP
            
            // readIn and maxNameLen make toString() pad names to the longest name read, so values
            // line up in a column when written back.
            scrap.readIn = true;
            scrap.maxNameLen = maxLen;
            
            // With no '=' anywhere the file is taken as space separated, and names are written
            // with two spaces plus padding before the value.
            if (placedSep == false) {
                scrap.separator = new String("  ");
                scrap.useEquals = false;
            }
            
            if (placedQValu == true)
                scrap.quoteValues = true;
            
            if (placedQName == true)
                scrap.quoteNames = true;
            
            return scrap;
            
        } catch (Throwable t) {
            
        }
        
        // Any parse failure yields an empty list with default settings, including the [ and ]
        // brackets.
        return new NamedList();
        
    } // End of parseLines() method
    
    
    // Equivalent to an indexOf for a quoted first word string input
    private static int quotedWordIndex(String tmp) {
        
        // Returns the index in tmp of the quote closing a leading quote, or -1 when tmp is shorter
        // than 2, does not start with a quote, or has no closing quote. For "a b" = 1 the result
        // is 4, so tmp.substring(1, 4) is a b. An empty pair of quotes gives 1, never 0.
        int len = tmp.length();
        
        if (len < 2)
            return -1;
        
        int toEnd = -1;
        
        if (tmp.startsWith("\"")) {
            toEnd = indexOfNextQuote(tmp.substring(1), "\"");
        } else if (tmp.startsWith("'")) {
            toEnd = indexOfNextQuote(tmp.substring(1), "'");
        }
        
        // Shifts the index back into tmp, since the search ran on tmp without its opening quote.
        return (toEnd >= 0) ? toEnd + 1 : toEnd;
        
    } // End of quotedWordIndex() method
    
    
    // Index of the next quote that is not escaped with a backslash
    private static int indexOfNextQuote(String ezTmp, String eTag) {
        
        // Returns the index in ezTmp of the first eTag not preceded by a backslash, or -1. For
        // a\"b" the quote at 2 is escaped, so the search restarts on b" and finds 1, giving 2 + 1
        // + 1 = 4.
        String tmp = new String(ezTmp);
        
        int toEnd = tmp.indexOf(eTag);
        // A quote at index 0 has no character before it, so it can never count as escaped.
        if (toEnd <= 0)
            return toEnd;
        
        if (toEnd + 1 == tmp.length())
            return toEnd;
        
        String slashCheck = tmp.substring(toEnd - 1, toEnd);
        if (!slashCheck.equals("\\"))
            return toEnd;
        
        int next;
        if ((next = indexOfNextQuote(tmp.substring(toEnd + 1), eTag)) >= 0)
            toEnd = toEnd + next + 1;
        else
            toEnd = -1;
        
        return toEnd;
        
    } // End of indexOfNextQuote() method
    
    /*
     *  This static method will either get a previously stored global List for the given id, or will
     *  read in a List from the file and store it globally.
     *
     *  propertyType = id name for your NamedList
     *  file = file path
     */

    public static NamedList getFileList(String propertyType, String file) {
        // The list is read once per id and kept as a global value. A file that cannot be read is
        // still cached, as whatever could be read, possibly an empty list, so later calls with the
        // same id do not read it again.
        NamedList list = (NamedList) getGlobalProperty(propertyType);
        
        if (list == null) {
            
            list = NamedList.readFilePath(file);
            
            setGlobalProperty(propertyType, list);
            
        }
        
        return list;
    }
    
    
    /**
     * Same as above, with the file resolved under baseDir.
     */
    public static NamedList getFileList(String propertyType, String file, String baseDir) {
        NamedList list = (NamedList) getGlobalProperty(propertyType);
        
        if (list == null) {
            
            list = NamedList.readFilePath(file, baseDir);
            
            setGlobalProperty(propertyType, list);
            
        }
        
        return list;
    }

    
    // method to write output
    public boolean saveFilePath(String outputFile) {
        this.outputFile = outputFile;
        return this.saveFilePath();
    }
    
    
    // method to write output
    public boolean saveFilePath(String outputFile, String baseDir) {
        
        // baseDir and outputFile are joined with no separator, then resolved under the
        // application.
        if (baseDir != null)
            this.outputFile = getRealPath(baseDir + outputFile);
        else
            this.outputFile = new String(outputFile);
        
        return this.saveFilePath();
        
    }
    
    
    // method to write output
    public boolean saveFilePath() {
        // Replaces the file content with toString(). Uses outputFile, else the file the list was
        // read from, and returns false when neither is known. On failure the message is kept in
        // saveErrMsg and false is returned.
        String outputFile = this.outputFile;
        
        if (outputFile == null)
            outputFile = inputFile;
        
        if (outputFile == null)
            return false;
        
        boolean sussed = false;
        boolean isOpen = false;
        FileWriter fw = null;
        
        try {
            fw = new FileWriter(outputFile, false);
            isOpen = true;
            
            String tmp = toString();
            if (tmp != null) {
                fw.write(tmp);
                sussed = true;
            }
            
        } catch (Throwable t) {
            this.saveErrMsg = new String(t.getMessage());
        }
        
        // The writer is closed even after a failed write; errors on close are ignored.
        if (isOpen == true && fw != null)
            try {
            fw.close();
        } catch (Throwable t) {
        }
        
        return sussed;
    }
    
    
    /**
     * A failure reading the global value gives null, so getFileList then reads the file.
     */
    private static Object getGlobalProperty(String file) {
        Object obj = null;
        
        try {
            obj = HrvInfo.getGlobalValue(getGlobalPropertyName(file));
            
        } catch (Throwable t) {
        }
        
        return obj;
        
    }
    
    
    private static void setGlobalProperty(String file, Object obj) {
        try {
            HrvInfo.setGlobalValue(getGlobalPropertyName(file), obj);
        } catch (Throwable t) {
        }
    }
    
    
    private static String getGlobalPropertyName(String file) {
        // Keys are lower-cased and given the namedlist. prefix once: Colors becomes
        // namedlist.colors, and NamedList.colors maps to the same key.
        String result = file.toLowerCase();
        String tmp = "namedlist.";
        if (!result.startsWith(tmp))
            result = new String(tmp + result);
        return result;
    }
    
    
    // methods to help sort in ascending and descending order.
    public void sortByAscendingName(boolean ii) {
        // The argument is not used; the method name picks the direction. The same holds for the
        // other three wrappers.
        sortByName(true);
    }
    
    public void sortByDescendingName(boolean ii) {
        sortByName(false);
    }
    
    public void sortByDescendingValue(boolean ii) {
        sortByValue(false);
    }
    
    public void sortByAscendingValue(boolean ii) {
        sortByValue(true);
    }
    
    // sortByValue() method
    // sorts the classlists values in ascending or descending order.
    private void sortByValue(boolean goUp) {
        
        // Sorts a copy of the values, moves each entry, found by its value, into tmp in that
        // order, and rebuilds this list from tmp. Removing each match right away makes equal
        // values pick up the next entry, so duplicates are all kept.
        int iL = length();
        
        Object[] vals = valueL.toArray();
        // tmp is case sensitive so names go in exactly as stored here.
        NamedList tmp = new NamedList(/*Case sensitive on*/ true);
        
        // Both comparators compare numerically when both values parse as numbers, otherwise as
        // lower-case strings: 9 sorts before 10, but 10 before abc. cmp1 swaps the operands to
        // give descending order.
        Comparator cmp1 = new Comparator() {
            public int compare(Object o1, Object o2) {
                String r1s = o1.toString().toLowerCase();
                String r2s = o2.toString().toLowerCase();
                Double r1;
                Double r2;
                
                try {
                    r1 = new Double(r1s);
                    r2 = new Double(r2s);
                } catch (Exception ee) {
                    
                    return r2s.compareTo(r1s);
                    
                }
                return r2.compareTo(r1);
                
            }
        };
        
        Comparator cmp2 = new Comparator() {
            public int compare(Object o1, Object o2) {
                String r1s = o1.toString().toLowerCase();
                String r2s = o2.toString().toLowerCase();
                Double r1;
                Double r2;
                
                try {
                    r1 = new Double(r1s);
                    r2 = new Double(r2s);
                } catch (Exception ee) {

                    return r1s.compareTo(r2s);
        
                }
                return r1.compareTo(r2);
                
            }
        };
        
        if (goUp) {
            Arrays.sort(vals, cmp2);
        } else {
            Arrays.sort(vals, cmp1);
        }
        
        int kk, jj;
        
        for (kk = 0; kk < iL; kk++) {
            // indexOfValue finds the first remaining entry equal to the value.
            jj = indexOfValue(vals[kk]);
            // kk equals tmp's size here, so this appends.
            tmp.add(getName(jj), getValue(jj), kk);
            remove(jj);
        }
        
        // This list is empty after the loop above; adding at jj, which equals size(), appends and
        // restores the sorted order.
        for (jj = 0; jj < tmp.size(); jj++) {
            add(tmp.getName(jj), tmp.getValue(jj), jj);
        }
        
    } // End of sortByValue()
    
    // sortByName() method
    // sorts the classlists names in ascending or descending order.
    private void sortByName(boolean goUp) {
        
        // Same scheme as sortByValue, keyed on names; numeric names sort by number.
        int iL = length();
        
        Object[] names = nameL.toArray();
        NamedList tmp = new NamedList(/*Case sensitive on*/ true);
        
        Comparator cmp1 = new Comparator() {
            public int compare(Object o1, Object o2) {
                String r1s = o1.toString().toLowerCase();
                String r2s = o2.toString().toLowerCase();
                Double r1;
                Double r2;
                
                try {
                    r1 = new Double(r1s);
                    r2 = new Double(r2s);
                } catch (Exception ee) {
                    
                    return r2s.compareTo(r1s);
                    
                }
                return r2.compareTo(r1);
                
            }
        };
        
        Comparator cmp2 = new Comparator() {
            public int compare(Object o1, Object o2) {
                String r1s = o1.toString().toLowerCase();
                String r2s = o2.toString().toLowerCase();
                Double r1;
                Double r2;
                
                try {
                    r1 = new Double(r1s);
                    r2 = new Double(r2s);
                } catch (Exception ee) {

                    return r1s.compareTo(r2s);
        
                }
                return r1.compareTo(r2);
                
            }
        };
 
        if (goUp) {
            Arrays.sort(names, cmp2);
        } else {
            Arrays.sort(names, cmp1);
        }
        
        int kk, jj;
        
        for (kk = 0; kk < iL; kk++) {
            // Stored names are already upper case when case-insensitive, so indexOfName finds
            // them.
            jj = indexOfName((String) names[kk]);
            tmp.add(getName(jj), getValue(jj), kk);
            remove(jj);
        }
        
        for (jj = 0; jj < tmp.size(); jj++) {
            add(tmp.getName(jj), tmp.getValue(jj), jj);
        }
        
    } // End of sortByName()
    
    // Same as above but compare only the part after the first ")"
    public void sortByStripedValue(boolean goUp) {
        
        int iL = length();
        
        Object[] vals = valueL.toArray();
        NamedList tmp = new NamedList(true);
        
        Comparator cmp1 = new Comparator() {
            public int compare(Object o1, Object o2) {
                String r1s = o1.toString().toLowerCase();
                String r2s = o2.toString().toLowerCase();
                Double r1;
                Double r2;
                // Only the text after the first ')' is compared: (3)12 compares as 12, and a value
                // with no ')' is compared whole.
                String q1 = r1s.substring(r1s.indexOf(")") + 1);
                String q2 = r2s.substring(r2s.indexOf(")") + 1);
                
                try {
                    r1 = new Double(q1);
                    r2 = new Double(q2);
                } catch (Exception ee) {
                    
                    return q2.compareTo(q1);
                    
                }
                return r2.compareTo(r1);
                
            }
        };
        
        Comparator cmp2 = new Comparator() {
            public int compare(Object o1, Object o2) {
                String r1s = o1.toString().toLowerCase();
                String r2s = o2.toString().toLowerCase();
                Double r1;
                Double r2;
                String q1 = r1s.substring(r1s.indexOf(")") + 1);
                String q2 = r2s.substring(r2s.indexOf(")") + 1);
                
                try {
                    r1 = new Double(q1);
                    r2 = new Double(q2);
                } catch (Exception ee) {

                    return q1.compareTo(q2);
        
                }
                return r1.compareTo(r2);
                
            }
        };
        
        if (goUp) {
            Arrays.sort(vals, cmp2);
        } else {
            Arrays.sort(vals, cmp1);
        }
        
        int kk, jj;
        
        for (kk = 0; kk < iL; kk++) {
            jj = indexOfValue(vals[kk]);
            tmp.add(getName(jj), getValue(jj), kk);
            remove(jj);
        }
        
        for (jj = 0; jj < tmp.size(); jj++) {
            add(tmp.getName(jj), tmp.getValue(jj), jj);
        }
        
    } // End of sortByStripedValue()
    
    // Same as above but use the "DESC" value of each NamedList value
    public void sortByLabelValue(boolean goUp) {
        
        // Every value must be a NamedList holding a String under DESC; entries are ordered by that
        // string, numerically when both parse as numbers. goUp true gives ascending order.
        int iL = length();
        
        Object[] vals = valueL.toArray();
        NamedList tmp = new NamedList(/*CaseSensitive*/ true);
        
        Comparator cmp1 = new Comparator() {
            public int compare(Object o1, Object o2) {
                
                NamedList nl1 = (NamedList) o1;
                NamedList nl2 = (NamedList) o2;
                
                String r1s = ((String) nl1.getValue("DESC")).toLowerCase();
                String r2s = ((String) nl2.getValue("DESC")).toLowerCase();
                Double r1;
                Double r2;
                
                try {
                    r1 = new Double(r1s);
                    r2 = new Double(r2s);
                } catch (Exception ee) {
                    
                    return r2s.compareTo(r1s);
                    
                }
                return r2.compareTo(r1);
                
            }
        };
        
        Comparator cmp2 = new Comparator() {
            public int compare(Object o1, Object o2) {
                
                NamedList nl1 = (NamedList) o1;
                NamedList nl2 = (NamedList) o2;
                
                String r1s = ((String) nl1.getValue("DESC")).toLowerCase();
                String r2s = ((String) nl2.getValue("DESC")).toLowerCase();
                Double r1;
                Double r2;
                
                try {
                    r1 = new Double(r1s);
                    r2 = new Double(r2s);
                } catch (Exception ee) {

                    return r1s.compareTo(r2s);
        
                }
                return r1.compareTo(r2);
                
            }
        };
        
        if (goUp) {
            Arrays.sort(vals, cmp2);
        } else {
            Arrays.sort(vals, cmp1);
        }
        
        int kk, jj;
        
        for (kk = 0; kk < iL; kk++) {
            jj = indexOfValue(vals[kk]);
            tmp.add(getName(jj), getValue(jj), kk);
            remove(jj);
        }
        
        for (jj = 0; jj < tmp.size(); jj++) {
            add(tmp.getName(jj), tmp.getValue(jj), jj);
        }
        
    } // End of sortByLabelValue()
    
    public NamedList copy() {
        // Nested lists are copied unless noRecurse is set.
        return copy(!this.noRecurse);
    }
    
    public NamedList copy(boolean ifRecurse) {
        
        // Copies all formatting flags and entries. Nested NamedList values are copied deeply when
        // ifRecurse is true; other values are shared with this list. The input and output file
        // paths are not carried over.
        NamedList tmp = new NamedList();
        
        tmp.isCaseSensitive = this.isCaseSensitive;
        tmp.readIn = this.readIn;
        tmp.useEquals = this.useEquals;
        tmp.quoteAllNames = this.quoteAllNames;
        tmp.quoteNames = this.quoteNames;
        tmp.quoteAllValues = this.quoteAllValues;
        tmp.quoteValues = this.quoteValues;
        tmp.noLastNewLine = this.noLastNewLine;
        tmp.noRecurse = this.noRecurse;
        tmp.maxNameLen = this.maxNameLen;
        tmp.separator = this.separator;
        tmp.newLine = this.newLine;
        tmp.spaceStr = this.spaceStr;
        tmp.saveErrMsg = this.saveErrMsg;
        tmp.leftBracket = this.leftBracket;
        tmp.rightBracket = this.rightBracket;
        
        for (int i = 0; i < length(); i++) {
            
            String name = getName(i);
            Object obj = getValue(i);
            boolean doNotAddObj = false;
            
            // Detection is by class name, matching the check in toString().
            if (ifRecurse && obj != null && obj.getClass().getName().indexOf(".NamedList") >= 0) {
                tmp.add(name, ((NamedList) obj).copy(ifRecurse));
                doNotAddObj = true;
            }
            
            if (!doNotAddObj)
                tmp.add(name, obj);
        }
        
        return tmp;
    }
    
}
