/*
 * Splits a query string into tokens and classifies each one, then rewrites the token list in fixed
 * passes. getNextToken reads characters through getNextChar, peekNextChar and pushBackLastChar,
 * which share the offset and a one-character peek buffer. It labels each token as punctuation,
 * quoted text, keyword, operator, function or data-source container. getTokens runs that scan to
 * the end and then calls _resolveTokens, _resolvePairedTokens and _findMatchingParens in that
 * order, each pass relying on the types set by the one before. The static resolve methods then
 * work on an existing list, turning name tokens into data-source tables, query tables and columns.
 */
package com.ralnoro.query.parser;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.DataSourceContainer;
import com.ralnoro.query.datasources.DataSourceContainerList;
import com.ralnoro.query.datasources.DataSourceParameter;
import com.ralnoro.query.datasources.DataSourceParameterList;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.HRVDataSource;
import com.ralnoro.query.datasources.Operator;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.ColumnList;
import com.ralnoro.query.models.ColumnStar;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.models.Table;
import com.ralnoro.query.models.TableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Tokenizer2
extends Tokenizer
{

	// This token type is used for macros, such as "&shipper"
	public static final int TT_SAS_MACRO_CHAR = 24;
	/**
	 * Subtype given to a macro token once _resolvePairedTokens has matched the name after '&' to
	 * an HRV parameter; that token's type becomes 1 and its data the parameter.
	 */
	public static final int IT_MACRO = 69;

	public Tokenizer2(DataSource ds, String strInput, MessageHandler messages)
	{
		super(ds, strInput, messages);
	}
	
	/* token management ----------------------------------------------------
	 */
	public TokenList getTokens()
	{
		// Collects raw tokens until getNextToken returns null, which happens once the input is
		// exhausted. The offset is not rewound here, so a second call on the same instance
		// continues from where the first stopped.
		TokenList tokens = new TokenList(m_strInput);
		Token result;
		while ((result = getNextToken()) != null)
			tokens.addElement(result);

		// The passes must run in this order: _resolveTokens turns a lone '|' into OR but leaves
		// '||' as two tokens for the concatenation rule in _resolvePairedTokens, and its NOT
		// folding leaves IS NOT NULL intact for the IS NULL rule there.
		_resolveTokens(tokens);  // might change made-up operators into real operator, or spell out not quite supported relops
		_resolvePairedTokens(tokens);
		_findMatchingParens(tokens);

		return tokens;
	}

	public TokenList getSimpleTokens()
	{
		// Same scan as getTokens without any of the rewriting passes, so '<=' stays as two
		// punctuation tokens, ORDER BY as two words and a parenthesised SELECT as a flat run of
		// tokens.
		TokenList tokens = new TokenList(m_strInput);
		Token result;
		while ((result = getNextToken()) != null)
			tokens.addElement(result);

		return tokens;
	}
	
	public Token getNextToken()
	{
		Token result;
		char c;
		int keywordIndex;

		// Offsets are positions in the input, and end is one past the last character, as the
		// arithmetic below sets it. Because getNextChar advances before returning, the character
		// just read sits at getOffset() - 1, so start + 1 == getOffset() means it is the token's
		// first character.
		result = new Token(this);
		result.setStart(getOffset());
		
		for (;;)
		{
			c = getNextChar();
			// getNextChar returns '\0' past the end of the input but still advances the offset. If
			// nothing was read before it the scan yields null, which ends the loop in getTokens;
			// otherwise a trailing name ends at the offset before the '\0'.
			if (c == 0)
			{
				// No more, so bail
				if (result.getStart() == getOffset() - 1)
					return null;

				// End of input ends the current token
				result.setEnd(getOffset() - 1);
				break;
			}
			
			// Whitespace ends a token that already has characters; leading whitespace only moves
			// the start past it, so 'a  b' yields 'a' and 'b' with no empty tokens. A leading
			// whitespace character then falls through the checks below without matching any of
			// them.
			if (Character.isWhitespace(c))
			{
				// Success case
				if (result.getStart() + 1 != getOffset())
				{
					result.setEnd(getOffset() - 1);
					break;
				}

				// Skip leading whitespace
				result.setStart(getOffset());
			}
		
			// Quoted literal. Doubling the delimiter escapes it: in 'it''s' the quote after 'it'
			// is followed by another quote, so the scan goes on. A letter n right after the
			// closing quote is consumed and makes the token type 1; otherwise that look-ahead
			// character is pushed back and the token is type 8.
			if (c == '\'' || c == '"')
			{
				if (result.getStart() + 1 != getOffset())
				{
					// Not us, see you later
					result.setEnd(getOffset() - 1);
					pushBackLastChar();
					break;
				}			
				
				// Continue until we find matching quote
				char delim = c;
				char next;
				for (;;)
				{
					c = getNextChar();
					
					// An unterminated literal is reported but the partial token is still returned,
					// so the caller keeps the text up to the end of the input.
					if (c ==  0)
					{
						result.setEnd(getOffset() - 1);
					
						if (result.getStart() == getOffset())
							return null;			
						m_messages.addError(bundle.messageString("NoMatchingQuoteFound.fmt.txt", result));
						return result;
					}
					
					if (c != delim)
						continue;
					
					next = getNextChar();
					if (next == delim)
						continue;
					
					if (next != 'n')
						pushBackLastChar();					

					break;
				}
				
				if ((next == 'n'))
					result.setType(1);			
				else
					result.setType(8);
				
				// The end is the offset after the closing quote, or after the n, so the token text
				// includes its quotes.
				result.setEnd(getOffset());
				break;
			}

			// Handle identifier quotes.
			if (m_identifierQuoteStart.length() > 0 && c == m_identifierQuoteStart.charAt(0))
			{
				// Handle it if it's all by itself
				if (result.getStart() + 1 == getOffset())
				{
					// Because the ' and " check comes first, this branch only sees other quote
					// characters. It scans to the first character of the closing quote and then
					// trims both quote lengths off the span, so with [ and ] the text '[My Col]'
					// at offset 0 ends at offset 8 and gives start 1 and end 7, the bare name.
					for (;;)
					{
						c = getNextChar();
						
						// EOF and no closing quote found
						if (c == 0)
						{
							result.setEnd(getOffset());
							
							if (result.getStart() == getOffset())
								return null;
							m_messages.addError(bundle.messageString("NoMatchingQuoteFound.fmt.txt", result));						
							return result;
						}
						// Found the end of it
						if (c == m_identifierQuoteEnd.charAt(0))
						{
							break;
						}	
					}
					
					result.setStart(result.getStart() + m_identifierQuoteStart.length());
					result.setEnd(getOffset() - m_identifierQuoteEnd.length());
					result.setType(1);
					break;
				}

				// We are part of something else
				result.setEnd(getOffset() - 1);
				// An identifier quote after other characters ends the current token and is read
				// again as the start of the next one.
				pushBackLastChar();
				break;
			}
		
			// Each punctuation character is a token of its own, with subtype equal to its index in
			// this string plus 32: '&' gives 34, '(' 36, ')' 37, '.' 42, '|' 50, '^' 53, '!' 54
			// and '~' 55, the values the later passes test. Any other character extends the
			// current token.
			int keywordIndex1 = "\"%&'()*+,-./:;<=>?|{}^!~".indexOf(c);
			if (keywordIndex1 == -1)
				continue;
			 
			// We are part of something else
			if (result.getStart() + 1 != getOffset())
			{
				// Punctuation after a name ends the name and is pushed back, so 'a.b' becomes 'a',
				// '.', 'b'.
				result.setEnd(getOffset() - 1);
				pushBackLastChar();
				break;
			}			
			
			// An '&' directly followed by a name starts an HRV macro
			if (c == '&')
			{
				// peekNextChar does not advance, so the name after '&' stays for the next token;
				// the '&' alone becomes a macro token that _resolvePairedTokens can join with a
				// matching HRV parameter name.
				char nextChar = Character.toUpperCase(peekNextChar());
				if ((m_dataSource instanceof HRVDataSource) && 
					(nextChar == '_' || (nextChar >= 'A' && nextChar <= 'Z')))
				{
					result.setEnd(getOffset());
					result.setType(TT_SAS_MACRO_CHAR);
					result.setSubType(keywordIndex1 + 32);
					break;
				}
			}
			
			// We are stand alone operator
			result.setEnd(getOffset());
			result.setType(13);
			result.setSubType(keywordIndex1 + 32);
			break;
		}
		
		// Check for operator keywords
		FunctionList temp = m_operatorList.getSubsetByName(result.toString());
		// A token whose exact text names an operator in the operator list becomes an operator
		// (type 22) carrying the first match, whatever type the scan gave it, punctuation
		// included.
		if (temp.size() > 0)
		{
			result.setType(22);
			result.setSubType(0);
			result.setData((Operator)temp.elementAt(0));
		}
		
		if (result.getType() == 0)
		{
			// Keyword lookup on untyped tokens: the text is upper-cased and wrapped in commas,
			// e.g. 'select' becomes ',SELECT,', and searched for in the keyword list, so only an
			// entry bounded by commas matches.
			String query = new StringBuffer().append(",").append(result.toString()).append(",").toString().toUpperCase();
			keywordIndex = m_keywordList.indexOf(query);
			if (keywordIndex != -1)
			{
				boolean bIsKeyword = true;
								
				// If it comes after a dot, then it is an identifier
				if (result.preceedingChar() != '\0'
					&& result.preceedingChar() == '.')
					bIsKeyword = false;

				// If it comes before a dot, then it is an identifier
				if (result.succeedingChar() != '\0'
					&& result.succeedingChar() == '.')
					bIsKeyword = false;

				
				// If it comes right before a "(" then it is a function
				if ("LEFT".equalsIgnoreCase(result.toString())
					&& result.succeedingChar() != '\0'
					&& result.succeedingChar() == '(')
					bIsKeyword = false;

				// Tokens set aside above, such as a word after or before a dot or LEFT directly
				// before '(', stay type 0 so the function and container lookups below can still
				// claim them.
				if (bIsKeyword)
					result.setType(2);

			}
		}
		
		if (result.getType() == 0)
		{
			// Only still-untyped tokens reach the function list, so keywords keep priority; a
			// matching entry that is an Operator makes the token type 22, anything else type 21.
			temp = m_functionList.getSubsetByName(result.toString().toUpperCase());
			if (temp.size() > 0)
			{
				if (temp.elementAt(0) instanceof Operator)
					result.setType(22);
				else
					result.setType(21);
				result.setData(temp.elementAt(0));
			}
		}
		
		// Names, identifier-quoted tokens, functions and, when the identifier quote starts with a
		// double quote, type 8 literals are checked by their unquoted text against the data
		// source's containers.
		if (result.isType(0) || result.isType(1) || result.isType(21) || (result.isType(8) && m_identifierQuoteStart.startsWith("\"")))
		{
			String result2 = result.getUnquotedString();
			
			if (m_dataSource.getHasMultipleLayers())
			{
				DataSourceContainer container = null;
				DataSourceContainerList containers = m_dataSource.getItems();
				
				for (int i = 0; i < containers.size(); i++)
				{
					if (containers.elementAt(i).getName().equalsIgnoreCase(result2))
					{
						container = containers.elementAt(i);
						break;
					}
				}
				if (container != null)
				{
					if (result.isFunctionName())
					{
						// A container name that is also a function keeps the function type only
						// when '(' is the very next unconsumed character; reading it and pushing
						// it back leaves the offset unchanged.
						char c2 = getNextChar();
						pushBackLastChar();
						if (c2 != '(')
						{
							// Subtype 73 marks a container, which _resolvePairedTokens and
							// getNeededTables look for in front of a '.'.
							result.setType(1);
							result.setSubType(73);
							result.setData(container);
						}
					}
					else
					{
						result.setType(1);
						result.setSubType(73);
						result.setData(container);
					}
				}			
			}
		}
		
		// On a SAS data source the word Calculated produces no token: the method recurses and
		// returns the token after it, or null at the end.
		if (result.toString().equalsIgnoreCase("Calculated"))
		{
			if (m_dataSource.getDatabaseProductName().equalsIgnoreCase("SAS"))
			{
				return getNextToken();
			}
		}
		
		return result;
	}	

	/**
	 * Only moves the offset back one; the peek flag is left untouched.
	 */
	protected void pushBackLastChar()
	{
		--m_offset;			
	}
	
	protected char getNextChar()
	{
		char result;

		// A character already fetched by peekNextChar is returned, and the offset advanced as if
		// it were read now.
		if (m_bNextCharAlreadyPeeked)
		{
			++m_offset;
			m_bNextCharAlreadyPeeked = false;
			result = m_peekedChar;
		}
		else
		{
			try
			{
				result = m_strInput.charAt(m_offset);
				++m_offset;
			}
			catch (StringIndexOutOfBoundsException e)
			{
				// Past the end the offset still advances, so a following pushBackLastChar lands
				// back at the end and getNextToken's offset comparisons stay consistent.
				result = '\0';
				++m_offset;
			}
		}

		return (result);
	}
	
	protected char peekNextChar()
	{
		if (m_bNextCharAlreadyPeeked)
			return (m_peekedChar);

		// Caches the character at the offset without moving it; repeated peeks return the cached
		// value until getNextChar consumes it.
		m_bNextCharAlreadyPeeked = true;
		try
		{
			m_peekedChar = m_strInput.charAt(m_offset);
		}
		catch (StringIndexOutOfBoundsException e)
		{
			m_peekedChar = '\0';
		}

		return (m_peekedChar);
	}

	protected int getOffset()
	{
		return (m_offset);
	}

	public String getInputString()
	{
		return (m_strInput);
	}

	/**
	 * Rewrites the raw token list in place in five passes over the whole list; each pass re-reads
	 * tokens.size() because tokens are removed as they are merged.
	 */
	protected void _resolveTokens(TokenList tokens)
	{
		// Merge an adjacent '<', token, '>' sequence into a single token
		for (int i = tokens.size() - 1; i > 1;)
		{
			// Walking backward with i > 1 keeps i - 2 valid. For '<abc>', '<' at 0..1 touches
			// 'abc' at 1..4, which touches '>' at 4..5; both brackets go, and the middle token
			// gets data '<' + data + '>' and the span 0..5.
			if (tokens.elementAt(i).isOperator(">"))
			{
				if (tokens.elementAt(i - 2).isOperator("<")
					&& tokens.elementAt(i - 2).getStart() + 1 == tokens.elementAt(i - 1).getStart()
					&& tokens.elementAt(i - 1).getEnd() == tokens.elementAt(i).getStart())
				{
					tokens.removeElementAt(i);
					tokens.removeElementAt(i - 2);
					Token fixup = tokens.elementAt(i - 2);
					fixup.setData("<" + fixup.getData() + ">");
					fixup.setStart(fixup.getStart() - 1);
					fixup.setEnd(fixup.getEnd() + 1);
					// After both removals the merged token sits at i - 2; moving i there and the
					// i-- below continue with the token before it.
					i -= 2;
				}
			}			
			i--;
		}
		
		// Fold a preceding NOT (and IS NOT) into BETWEEN, IN, CONTAINS or LIKE
		// by setting its parser data to 1
		for (int i = 1; i < tokens.size(); i++)
		{
			// Matching is by text, not type. In 'x NOT IN (...)' the NOT is dropped and IN gets
			// parser data 1; in 'x IS NOT LIKE y' the IS goes too. i is decremented after each
			// removal so it keeps pointing at the same IN or LIKE token.
			if ((tokens.elementAt(i).toString().equalsIgnoreCase("BETWEEN")
				|| tokens.elementAt(i).toString().equalsIgnoreCase("IN")
				|| tokens.elementAt(i).toString().equalsIgnoreCase("CONTAINS")
				|| tokens.elementAt(i).toString().equalsIgnoreCase("LIKE")) &&
				tokens.elementAt(i - 1).toString().equalsIgnoreCase("NOT"))
			{
				tokens.elementAt(i).setParserData(1);  // yes found NOT BETWEEN 
				tokens.removeElementAt(i - 1);
				i--;
				
				if (i > 0 && tokens.elementAt(i - 1).toString().equalsIgnoreCase("IS"))
				{
					tokens.removeElementAt(i - 1);
					i--;
				}					
			}						
		}
		
		// Mark the AND that belongs to a BETWEEN with parser data 2
		for (int i = 0; i < tokens.size(); i++)
		{
			// For each BETWEEN the first AND after it gets parser data 2, marking it as the
			// separator in 'a BETWEEN 1 AND 5' rather than a logical AND; later ANDs are
			// untouched.
			if (tokens.elementAt(i).toString().equalsIgnoreCase("BETWEEN"))
			{
				for (int j = i + 1; j < tokens.size(); j++)
				{
					if (tokens.elementAt(j).toString().equalsIgnoreCase("AND"))
					{
						tokens.elementAt(j).setParserData(2);
						break;
					}
				}
			}			
		}

		// Map the GT, GE, LT, LE, EQ and NE keywords to their operators
		if (m_dataSource.getProperties().supports_GT_LT_NE_GE_LE_EQ() == true)
		{
			// Only untyped tokens are considered, so a GT already classed as a keyword, function
			// or container is left alone. When the lookup fails an internal error is logged and
			// the token stays untyped, but its subtype is still reset to 0.
			for (int i = 0; i < tokens.size(); i++)
			{
				Token next = tokens.elementAt(i);
				if (next.getType() != 0)
					continue;
					
				if (next.toString().equalsIgnoreCase("GT"))
				{
					Function operator = m_functionList.findFunction(12, ">", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						next.setType(22);
						next.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.getString("dataSourceMissingGTOperator.txt"));
					next.setSubType(0);
				}
				else if (next.toString().equalsIgnoreCase("GE"))
				{
					Function operator = m_functionList.findFunction(12, ">=", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						next.setType(22);
						next.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.getString("dataSourceMissingGEOperator.txt"));
					next.setSubType(0);
				}
				else if (next.toString().equalsIgnoreCase("LT"))
				{
					Function operator = m_functionList.findFunction(12, "<", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						next.setType(22);
						next.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.getString("dataSourceMissingLTOperator.txt"));
					next.setSubType(0);
				}
				else if (next.toString().equalsIgnoreCase("LE"))
				{
					Function operator = m_functionList.findFunction(12, "<=", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						next.setType(22);
						next.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.getString("dataSourceMissingLEOperator.txt"));
					next.setSubType(0);
				}
				else if (next.toString().equalsIgnoreCase("EQ"))
				{
					Function operator = m_functionList.findFunction(12, "=", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						next.setType(22);
						next.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.getString("dataSourceMissingEQOperator.txt"));
					next.setSubType(0);
				}		
				else if (next.toString().equalsIgnoreCase("NE"))
				{
					// NE takes its operator name from the data-source properties rather than a
					// fixed symbol.
					String notEqualOp = m_dataSource.getProperties().logicalNotEqualsConditionalName();
					Function operator = m_functionList.findFunction(12, notEqualOp, 0xffff, 0xffff, 2);
					if (operator != null)
					{
						next.setType(22);
						next.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.messageString("dataSourceMissingFunction.fmt.txt",
																				notEqualOp));
					next.setSubType(0);
				}
			}
		}


		// Map '|' and '&' to OR and AND where supported, and '^=', '!=' and '~='
		// to the data source's not-equals operator
		for (int i = 0; i < tokens.size(); i++)
		{
			// Only standalone punctuation (type 13) is examined; the subtypes tested below follow
			// the index-plus-32 rule in getNextToken.
			Token first = tokens.elementAt(i);
			if (first.getType() != 13)
				continue;
					
			Token second = null;
			if (i + 1 < tokens.size())
			{
				second = tokens.elementAt(i + 1);
			}

			if (m_dataSource.getProperties().supportsBarAndAmpersandForLogicalAND_OR())			
			{
				// A single '|' becomes OR
				if (first.getSubType() == 50)
				{
					// A '|' followed by another '|' is left for the concatenation rule in
					// _resolvePairedTokens.
					if (second != null && second.toString().equals("|"))
						continue;

					Function operator = m_functionList.findFunction(12, "OR", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						first.setType(22);
						first.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.getString("dataSourceMissingOR.txt"));	
					first.setSubType(0);
				}
				else if (first.getSubType() == 34)
				{
					if ((second != null && second.toString().equals("&")) ||	// '&&' is left alone
						first.getType() == TT_SAS_MACRO_CHAR)				// watch out for HRV parameters
						continue;

					Function operator = m_functionList.findFunction(12, "AND", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						first.setType(22);
						first.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.getString("dataSourceMissingAND.txt"));
					first.setSubType(0);
				}
			}
			// Regardless of the bar-and-ampersand setting, '^=', '!=' and '~=' each become one
			// not-equals operator token: the '=' is removed and its end copied, so '!' at 3..4 and
			// '=' at 4..5 give one token at 3..5.
			if (first.getSubType() == 53)
			{
				if (second != null && second.toString().equals("="))
				{
					String notEqualOp = m_dataSource.getProperties().logicalNotEqualsConditionalName();
					Function operator = m_functionList.findFunction(12, notEqualOp, 0xffff, 0xffff, 2);
					if (operator != null)
					{
						first.setType(22);
						first.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.messageString("dataSourceMissingFunction.fmt.txt",
																				notEqualOp));
					first.setSubType(0);
					first.setEnd(second.getEnd());
					tokens.removeElementAt(i + 1);
				}
			}
			else if (first.getSubType() == 54)
			{
				if (second != null && second.toString().equals("="))
				{
					String notEqualOp = m_dataSource.getProperties().logicalNotEqualsConditionalName();
					Function operator = m_functionList.findFunction(12, notEqualOp, 0xffff, 0xffff, 2);
					if (operator != null)
					{
						first.setType(22);
						first.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.messageString("dataSourceMissingFunction.fmt.txt",
																				notEqualOp));
					first.setSubType(0);
					first.setEnd(second.getEnd());
					tokens.removeElementAt(i + 1);
				}				
			}
			else if (first.getSubType() == 55)
			{
				if (second != null && second.toString().equals("="))
				{
					String notEqualOp = m_dataSource.getProperties().logicalNotEqualsConditionalName();
					Function operator = m_functionList.findFunction(12, notEqualOp, 0xffff, 0xffff, 2);
					if (operator != null)
					{
						first.setType(22);
						first.setData(operator);
					}
					else
						m_messages.addInternalError(bundle.messageString("dataSourceMissingFunction.fmt.txt",
																				notEqualOp));
					first.setSubType(0);
					first.setEnd(second.getEnd());
					tokens.removeElementAt(i + 1);
				}				
			}		
		}
		
	}
	
	/**
	 * Single left-to-right pass that merges neighbouring tokens into compound ones. At most one
	 * rule fires per position and i then advances, so a merged token is not tested again against
	 * the tokens after it.
	 */
	protected void _resolvePairedTokens(TokenList tokens)
	{
		int i;
		Token first;
		Token second;
		Token third;
		Token fourth;
		Operator operator;
		int j;

		for (i = 0; i < tokens.size();)
		{
			first = tokens.elementAt(i);
			second = null;
			if (i + 1 < tokens.size())
			{
				second = tokens.elementAt(i + 1);
			}
			third = null;
			if (i + 2 < tokens.size())
			{
				third = tokens.elementAt(i + 2);
			}

			// ORDER BY and GROUP BY
			if ((first.isKeyword("ORDER") || first.isKeyword("GROUP"))
				 && second != null 
				&& second.isKeyword("BY"))
			{
				// ORDER BY and GROUP BY become one keyword whose text is set to the two words
				// joined by a single space, spanning both.
				first.setType(2);
				
				String temp = first.toString().trim();
				String temp2 = second.toString().trim();
				first.setEnd(second.getEnd());
				first.fixupOriginalStringToBeThis(new StringBuffer().append(temp).append(" ").append(temp2).toString());
				tokens.removeElementAt(i + 1);
			}
			// IS [NOT] NULL and IS [NOT] MISSING
			else if (first.isKeyword("IS")
					&& second != null 
					&& (second.isKeyword("NULL") || second.isKeyword("MISSING")))
			{
				// IS NULL or IS MISSING collapses into the IS token, retyped as a function holding
				// ISNULL and spanning both words.
				first.setType(21);
				Function function = m_functionList.findFunction(32, "ISNULL", 0xffff, 32768, 1);
				first.setEnd(second.getEnd());
				first.setData(function);

				tokens.removeElementAt(i + 1);
			}
			else if (first.isKeyword("IS")
					 && second != null 
					 && second.isKeyword("NOT")
					 && third != null
					 && (third.isKeyword("NULL") || third.isKeyword("MISSING")))
			{
				// IS NOT NULL keeps the NULL token instead: it takes the ISNULL function, parser
				// data 1 for the negation as in the NOT folding of _resolveTokens, and a start
				// moved back to IS. Removing index i twice drops IS and then NOT.
				third.setType(21);
				third.setData(m_functionList.findFunction(32, "ISNULL", 0xffff, 32768, 1));
				third.setParserData(1);

				third.setStart(first.getStart());
				
				tokens.removeElementAt(i);
				tokens.removeElementAt(i);
			}
			else if ((first.toString().equals("/") && (second != null && second.toString().equals("*")) && first.getEnd() == second.getStart()) && first.m_tokenizer.m_dataSource.getProperties().supportsCStyleBlockCommentsInSQL())
			{
				// Drop a C style block comment
				third = null;
				fourth = null;
				boolean hitit = false;
			
				// A comment opens only where '/' and '*' touch and the data source allows C-style
				// comments. The bound keeps i + j + 1 inside the list while looking for a touching
				// '*' '/' pair; if none is found the tokens stay.
				for (j = 2; j < tokens.size() - i - 1; j++)
				{
					third = tokens.elementAt(i + j);
					fourth = tokens.elementAt(i + j + 1);

					if ((third.toString().equals("*") && fourth.toString().equals("/")) &&
						third.getEnd() == fourth.getStart())
					{
						hitit = true;
						break;
					}
				}
				
				if (hitit)
				{
					for (int k = i; k <= (i + j + 1); k++)
					{
						tokens.removeElementAt(i);
					}
				}
			}
			else if (first.isType(22) && second != null && second.isType(22))
			{
				// Two neighbouring operator tokens are joined by text and looked up as one binary
				// operator, e.g. '<' and '=' as '<='. Without a match, '**' and '=*' become one
				// untyped token, and '=>' and '=<' are read as '>=' and '<=' where the data source
				// accepts that flipped form.
				operator = (Operator)m_functionList.findFunction(12, first.toString() + second.toString(), 0xffff, 0xffff, 2);
				if (operator != null)
				{
					first.setType(22);
					first.setSubType(0);
					first.setEnd(second.getEnd());
					first.setData(operator);
					tokens.removeElementAt(i + 1);
				}
				else if (first.toString().equals("*") && second.toString().equals("*"))
				{
					first.setType(0);
					first.setSubType(0);
					first.setEnd(second.getEnd());
					tokens.removeElementAt(i + 1);
				}
				else if (first.toString().equals("=") && second.toString().equals("*"))
				{
					first.setType(0);
					first.setSubType(0);
					first.setEnd(second.getEnd());
					tokens.removeElementAt(i + 1);
				}
				else if (first.toString().equals("=") && second.toString().equals(">") && m_dataSource.getProperties().supportsFlippedGreaterLessThanEqualInput())
				{
					operator = (Operator)m_functionList.findFunction(12, ">=", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						first.setType(22);
						first.setData(operator);
					}
					else
					{
						m_messages.addInternalError(bundle.getString("dataSourceMissingGEOperator.txt"));
						first.setType(0);
					}
					first.setSubType(0);
					first.setEnd(second.getEnd());
					tokens.removeElementAt(i + 1);
				}
				else if (first.toString().equals("=") && second.toString().equals("<") && m_dataSource.getProperties().supportsFlippedGreaterLessThanEqualInput())
				{
					operator = (Operator)m_functionList.findFunction(12, "<=", 0xffff, 0xffff, 2);
					if (operator != null)
					{
						first.setType(22);
						first.setData(operator);
					}
					else
					{
						m_messages.addInternalError(bundle.getString("dataSourceMissingLEOperator.txt"));
						first.setType(0);
					}
					first.setSubType(0);
					first.setEnd(second.getEnd());
					tokens.removeElementAt(i + 1);
				}
			}
			// String Concat operator
			else if (first.toString().equals("|") && second != null && second.toString().equals("|"))
			{
				// '||' becomes the data source's concatenation operator; if that lookup fails the
				// merged token is left untyped.
				String concatOp = m_dataSource.getProperties().stringConcatenationOperatorName();
				operator = (Operator)m_functionList.findFunction(12, concatOp, 0xffff, 0xffff, 2);
				if (operator != null)
				{
					first.setType(22);
					first.setData(operator);
				}
				else
				{
					m_messages.addInternalError(bundle.messageString("dataSourceMissingFunction.fmt.txt",
																					concatOp));
					first.setType(0);
				}
				first.setSubType(0);
				first.setEnd(second.getEnd());
				tokens.removeElementAt(i + 1);
			}
			// Qualified names
			else if ((first.isType(1, 73) && (second != null && second.isType(13, 42))) && (i + 2 < tokens.size()))
			{
				// A container, a '.' (subtype 42) and a name matching one of the container's
				// children, ignoring case, become one table token (type 1, subtype 72). Its span
				// covers only the table name, e.g. 'cars' in 'lib.cars'. Every child is cast to
				// DataSourceTable.
				third = tokens.elementAt(i + 2);
				String thirdStr = third.getUnquotedString();
				
				DataSourceContainer container = (DataSourceContainer)first.getData();
				DataSourceContainerList children = container.getItems();
				DataSourceTable table = null;
				for (int k = 0; k < children.size(); k++)
				{
					table = (DataSourceTable)children.elementAt(k);
					if (thirdStr.equalsIgnoreCase(table.getName()))
					{
						first.setStart(third.getStart());
						first.setEnd(third.getEnd());
						first.setType(1);
						first.setSubType(72);
						first.setData(table);
						tokens.removeElementAt(i + 2);
						tokens.removeElementAt(i + 1);
						break;
					}
				}
			}
			// HRV Formal Parameter
			else if ((first.isType(TT_SAS_MACRO_CHAR)) &&   
						(second != null && second.isType(0)) && (m_dataSource instanceof HRVDataSource))
			{
				// The macro token joins the following untyped name when that name equals an HRV
				// parameter name ignoring case, so '&shipper' becomes one IT_MACRO token holding
				// the parameter.
				HRVDataSource hrv = (HRVDataSource)(m_dataSource);

				// Match the name after '&' against the HRV parameters
				DataSourceParameterList parameters = hrv.getParameters();			
				
				for (int k = 0; k < parameters.size(); k++)
				{
					DataSourceParameter parameter = parameters.elementAt(k);
					if (parameter.getName().equalsIgnoreCase(second.toString()))
					{
						first.setEnd(second.getEnd());
						first.setType(1);
						first.setSubType(IT_MACRO);
						first.setData(parameter);
						tokens.removeElementAt(i + 1);
						break;
					}
				}
			}

			i++;
		}
	}
	
	/**
	 * Returns 'container.table' strings for every container-qualified name, without checking that
	 * the table exists; duplicates are kept. Scanning stops at the first token already resolved to
	 * a data-source table.
	 */
	static public List getNeededTables(TokenList tokens, Query query, DataSource dataSource)
	{
		Token first;
		Token second;
		// Holds the first character of the opening identifier quote; when it is a double quote,
		// type 8 literals count as names below.
		char identifierQuoteEnd = dataSource.getProperties().getIdentifierQuoteStart().charAt(0);

		ArrayList neededTables = new ArrayList();
		// Collect container-qualified table names
		for (int i = 0; i < tokens.size(); i++)
		{
			first = tokens.elementAt(i);
			if (first.isType(1, 72))
				break;
				
			second = null;
			if (i + 1 < tokens.size())
			{
				second = tokens.elementAt(i + 1);
			}
			
			if (first.isType(0) || first.isType(1) || (first.isType(8) && (identifierQuoteEnd == '"')))
			{
				String leftStatement = first.getUnquotedString();

				// Qualified names
				if ((first.isType(1, 73))
					&& (second != null && second.isType(13, 42))
					&& (i + 2 < tokens.size()))
				{
					Token third = tokens.elementAt(i + 2);
					String actualString = third.getUnquotedString();
					neededTables.add(new StringBuffer().append(((DataSourceContainer)first.getData()).getName()).append(".").append(actualString).toString());
				}						
			}
		}
		
		return neededTables;
	}

	/**
	 * Resolves names in place against the data source: a name getTable finds becomes a table
	 * token, otherwise a container-qualified name is tried as 'container.name' and, if found, the
	 * three tokens merge into one spanning the table name. Scanning stops at the first token that
	 * was already a table token when reached.
	 */
	static public void resolveDataSourceTables(TokenList tokens, Query query, DataSource dataSource)
	{
		Token first;
		Token second;
		char identifierQuoteEnd = dataSource.getProperties().getIdentifierQuoteStart().charAt(0);

		// Resolve table names and container-qualified table names
		for (int i = 0; i < tokens.size(); i++)
		{
			first = tokens.elementAt(i);
			if (first.isType(1, 72))
				break;

			second = null;
			if (i + 1 < tokens.size())
			{
				second = tokens.elementAt(i + 1);
			}
			
			if (first.isType(0) || first.isType(1) || (first.isType(8) && (identifierQuoteEnd == '"')))
			{
				String leftStatement = first.getUnquotedString();
			
				DataSourceTable table;
				try
				{
					// Any exception from getTable is treated the same as no table found.
					table = dataSource.getTable(leftStatement);
				}
				catch (Exception fit)
				{
					table = null;
				}
				
				if (table != null)
				{
					first.setType(1);
					first.setSubType(72);
					first.setData(table);
				}
				// Qualified names
				else if ((first.isType(1, 73))
					&& (second != null && second.isType(13, 42))
					&& (i + 2 < tokens.size()))
				{
					Token third = tokens.elementAt(i + 2);
					String actualString = third.getUnquotedString();
					String qualifiedName = new StringBuffer().append(((DataSourceContainer)first.getData()).getName()).append(".").append(actualString).toString();
					
					table = null;
					try
					{
						table = dataSource.getTable(qualifiedName);
					}
					catch (Exception crap)
					{
						table = null;
					}
					
					if (table != null)
					{
						first.setStart(third.getStart());
						first.setEnd(third.getEnd());
						first.setType(1);
						first.setSubType(72);
						first.setData(table);
						tokens.removeElementAt(i + 2); 
						tokens.removeElementAt(i + 1); 						
					}
				}
			}				
		}
	}
	
	/**
	 * Marks name-like tokens whose unquoted text equals a referable table's display name, ignoring
	 * case, as table references (subtype 71) holding the Table; the first matching table wins. A
	 * match followed by '(' keeps its old type. Tokens already of type 1 can be re-pointed here.
	 */
	static public void resolveTables(TokenList tokens, Query query)
	{
	
		TableList tables = query.getReferableTables();
		int nTables = tables.size();
		
		// then, handle tables and table aliases
		for (int i = 0; i < tokens.size(); i++)
		{
			Token first = tokens.elementAt(i);
			Token second = null;
			if (i < tokens.size() - 1)
			{
				second = tokens.elementAt(i + 1);
			}
			if (!first.isType(1) && !first.isType(0) && !first.isType(8) && !first.isType(21))
				continue;
		
			for (int table = 0; table < nTables; table++)
			{
				Table currentTable = (Table)tables.elementAt(table);
				if (first.getUnquotedString().toString().equalsIgnoreCase(currentTable.getDisplayName()))					
				{
					// A name followed by '(' is left alone
                    if (second == null || !second.isType(13, 36) )
                    {
						first.setType(1);
						first.setSubType(71);
						first.setData(currentTable);						
					}
					break;
				}
			}
		}	
	}

	/**
	 * Runs resolveTables first because the qualified forms need the table tokens it sets. Each
	 * token then becomes a column reference (subtype 70) as table '.' name, as table '.' '*', or
	 * as a bare name.
	 */
	static public void resolveColumns(TokenList tokens, Query query)
	{
		resolveTables(tokens, query);

		ColumnList columns = query.getReferableColumns();
		
		for (int i = 0; i < tokens.size(); i++)
		{
			Token first = tokens.elementAt(i);
			Token second = null;
			if (i + 1 < tokens.size())
			{
				second = tokens.elementAt(i + 1);
			}

			// Qualified form: the column must belong to the Table in the first token's data,
			// compared by display name, and carry the name after the dot, so 't.name' becomes one
			// token spanning only 'name'.
			if ((first.isType(1, 71) || first.isType(0))
					 && second != null && second.isType(13, 42) && (i + 2 < tokens.size()))
			{
				Token third = tokens.elementAt(i + 2);
				String actualString = third.getUnquotedString();
				
				for (int nCol = 0; nCol < columns.size(); nCol++)
				{
					Column column = columns.elementAt(nCol);					
					String parentTableName = column.getParent().getDisplayName();
									
					if (first.getData() != null && first.getData() instanceof Table)
					{
						Table tempTable = (Table)first.getData();
						if (tempTable.getDisplayName().equalsIgnoreCase(parentTableName)
							&& actualString.equalsIgnoreCase(column.getName()))
						{
							first.setStart(third.getStart());
							first.setEnd(third.getEnd());
							first.setType(1);
							first.setSubType(70);
							first.setData(column);
							tokens.removeElementAt(i + 2); 
							tokens.removeElementAt(i + 1); 
							break;
						}
					}
				}

				// 't.*' becomes a ColumnStar built from the Table in the first token's data.
				if (third.toString().equals("*"))
				{
					first.setEnd(third.getEnd());
					first.setType(1); 
					first.setSubType(70);
					first.setData(new ColumnStar(query, (Table)first.getData()));
					tokens.removeElementAt(i + 2); 
					tokens.removeElementAt(i + 1); 
				}
			}
			else
			{
				// Bare untyped name: the first referable column with that name, ignoring case,
				// wins, whatever table it belongs to.
				if (first.isType(0))
				{
					for (int nCol = 0; nCol < columns.size(); nCol++)
					{
						Column column = columns.elementAt(nCol);

						if (first.toString().equalsIgnoreCase(column.getName()))
						{
							first.setType(1);
							first.setSubType(70);
							first.setData(column);
							break;
						}
					}
				}
				else if (first.isType(21))
				{
					// A name classed as a function becomes a column too, unless '(' follows it.
					for (int nCol = 0; nCol < columns.size(); nCol++)
					{
						Column column = columns.elementAt(nCol);

						if (first.toString().equalsIgnoreCase(column.getName()))
						{
							// A name followed by '(' stays a function
							if (second != null && second.isType(13, 36))
								break;
							first.setType(1);
							first.setSubType(70);
							first.setData(column);
							break;
						}
					}
				}
			}
		}
	}
	
	static public void resolveFunctions(TokenList tokens, Query query)
	{
	}
	
	/**
	 * Pairs parentheses, then lifts each parenthesised SELECT into a nested token list. Errors go
	 * to the message handler rather than being thrown.
	 */
	protected void _findMatchingParens(TokenList tokens)
	{
		// Stack of open '(' tokens: each ')' (subtype 37) pops the innermost one and is stored as
		// its data, which the subquery scan below uses to find the closing token.
		Stack parens = new Stack();
		for (int i = 0; i < tokens.size(); i++)
		{
			Token t = tokens.elementAt(i);
			if (t.getType() == 13 && t.getSubType() == 36)
			{
				parens.push(t);
			}
			else if (t.getType() == 13 && t.getSubType() == 37)
			{
				// An unmatched ')' is reported with its start offset and otherwise ignored.
				if (parens.empty())
				{
					// extra right paren found
					m_messages.addError(bundle.messageString("ExtraRightParen.fmt.txt", new Integer(t.getStart())));
				}
				else
				{
					Token matching = (Token)parens.pop();
					matching.setData(t);
				}
			}
		}

		// Only the innermost leftover '(' is reported, even when several are unmatched.
		if (parens.empty() == false)
		{
			// Extra left paren found
			Token t = (Token)parens.pop();
			m_messages.addError(bundle.messageString("ExtraLeftParen.fmt.txt", new Integer(t.getStart())));
		}
		
		// Find all subqueries
		int currentColumn = 1;
		// Starting at index 1 keeps currentRow - 1 valid when checking the token before SELECT.
		while (currentColumn < tokens.size())
		{
			int currentRow = currentColumn;
			
			while (currentRow < tokens.size())
			{
				if (tokens.elementAt(currentRow).isKeyword("SELECT") == false)
				{
					currentRow++;
					currentColumn++;
					continue;
				}

				// A SELECT counts as a subquery only when the token directly before it is '('.
				Token leftParen = tokens.elementAt(currentRow - 1);
				if (leftParen.isType(13, 36) == false)
				{
					currentRow++;
					currentColumn++;
					continue;
				}

				// The ')' stored by the pairing pass; it is found below by identity, not by text.
				Token rightParen = (Token)leftParen.getData();
				TokenList subquery = new TokenList(tokens.getOriginalString());

				// Go find the matching paren
				for (int j = currentRow; j < tokens.size(); j++)
				{
					Token thisToken = tokens.elementAt(j);
					if (thisToken != rightParen)
						continue;
					
					// Found it
					// First, copy the paren and everything in between to a subquery
					for (int k = currentRow - 1; k <= j; k++)
					{
						// The subquery list gets '(' through ')' inclusive and shares these token
						// objects with the main list, so its first element is the same '(' token
						// that will hold it.
						subquery.addElement(tokens.elementAt(k));
					}
	
					// then, remove all the tokens except the first
					for (int k = currentRow; k <= j; k++)
					{
						// Removing at one index j - currentRow + 1 times drops SELECT through ')'
						// and leaves '(' in place.
						tokens.removeElementAt(currentRow);
					}

					// '(' becomes a subquery token (type 23) whose data is the list and whose span
					// reaches the ')'. SELECTs nested inside left the main list with the rest of
					// the range, so this scan does not convert them.
					leftParen.setData(subquery);
					leftParen.setType(23);
					leftParen.setEnd(thisToken.getEnd());
					currentColumn = j + 1;
				}
				
				currentRow++;
				currentColumn++;
			}
		}
	}
}
