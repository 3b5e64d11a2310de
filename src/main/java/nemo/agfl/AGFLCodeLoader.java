/*
 * Loads AGFL source files into a Prolog module. load chooses grammar or lexicon parsing from the
 * file extension, pulls parsed entries one at a time from GrammarParser, and turns each entry into
 * clauses or type declarations. Grammar entries are dispatched on their tag to affix-class,
 * include, root or syntax-rule handling, while lexicon entries become transduction clauses built
 * through RuleProcessor. Affix classes add types to the type system kept under the "agfl"
 * namespace, which doneLoading compiles. init must run before any other instance method, and
 * startLoading must run before load, because load adds the module that startLoading fetches as a
 * requirement.
 */
package nemo.agfl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import nemo.agfl.parser.gen.GrammarParser;
import nemo.agfl.parser.gen.ParseException;
import nemo.prolog.io3.Operator;
import nemo.prolog.io3.OperatorSet;
import nemo.prolog.io3.TermWriter;
import nemo.prolog.io3.WriteOptions;
import nemo.prolog.module.Module;
import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.term.tfs.TfsType;
import nemo.prolog.util.StringUtils;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.GenericLoader;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.io.IOutput;

/**
 * загрузчик кода для языка AGFL
 */

public class AGFLCodeLoader
    implements GenericLoader {
  /** отметка: аффикс-класс*/
  public static final CompoundTermTag T_M_AFFIX_RULE = CompoundTermTag.get(
      "$affix_rule$", 2);
  /** отметка: включение*/
  public static final CompoundTermTag T_M_INCLUDE = CompoundTermTag.get("$includes$",
      1);
  /** отметка: корень*/
  public static final CompoundTermTag T_M_ROOT_STATEMENT = CompoundTermTag.
      get("$root_statement$", 1);
  /** отметка: синтаксическое правило*/
  public static final CompoundTermTag T_COLON = CompoundTermTag.get(":", 2);
  /**
   * Set by startLoading and added as a required module of every module passed to load.
   */
  private Module utilsModule;
  /**
   * Set by init; every other instance method reads the loader state through it.
   */
  private LoadContext context;

  /**
   * Shared operator set used only to print grammar entries that processGrammarEntry does not
   * recognise; the static block declares "|" as a right-associative infix at priority 1100, so
   * alternatives print as operators.
   */
  static OperatorSet os = new OperatorSet(true);
  static {
    os.add(1100, Operator.XFY, "|"); //альтернатива
  }

  public void init(LoadContext context) {
    this.context = context;
  }

  public LoadContext getContext() {
    return context;
  }

  public void startLoading(Module m) {
    utilsModule = context.ensureLoaded("agfl_utils.pl");
  }

  /**
   * Affix subtypes added by processAffixRule during loading reach the compiled type system only
   * through this call.
   */
  public void doneLoading(Module m) {
    //завершить формирование системы типов
    getAGFLTypeSystem().compileTypes();
  }

  protected TfsSystem getAGFLTypeSystem() {
    return context.getTypeSystemFor(TS_NAMESPACE);
  }

  public void load(Module m) {
    File file = m.getSourceFile();
    String ext = StringUtils.getFileExt(file);
    // Only the exact lowercase extension "gra" selects grammar parsing; any other extension, such
    // as "dat", is read as a lexicon.
    boolean grammarFlag = "gra".equals(ext);
    Module previousModule = context.getCurrentModule();
    // The processing methods find their target through context.getCurrentModule(), so m is made
    // current for the whole parse and the previous module is put back at the end.
    context.setCurrentModule(m);
    m.addRequeredModule(Environment.systemModule);
    m.addRequeredModule(utilsModule);

    IOutput err = context.getErr();
    try {
      IOutput output = context.getOutput();
      output.addLine(file.getName() + ": start compiling file");
      FileInputStream fi = new FileInputStream(file);
      String encoding = context.getEncoding();
      InputStreamReader isr;
      // An unsupported encoding name makes InputStreamReader throw an
      // UnsupportedEncodingException, which is an IOException; the raw stream is closed first and
      // the exception is rethrown to the outer handler that reports it.
      try {
        isr = encoding != null ? new InputStreamReader(
            fi, encoding) :
            new InputStreamReader(fi);
      }
      catch (IOException ex) {
        fi.close();
        throw ex;
      }
      GrammarParser gp = new GrammarParser(isr);
      m.updateLastModified();

      try {
        while (true) {
          Term t = grammarFlag ?
              gp.next_grammar_entry() :
              gp.next_lexica_entry();
          // The parser returns null when the input is used up, which is the only normal way out of
          // the loop.
          if (t == null) {
            break;
          }

          // The start and done events bracket each entry; if processing throws, the done event is
          // not fired for that entry.
          context.fireStartClauseProcessing(m, t);

          if (grammarFlag) {
            processGrammarEntry(t);
          }
          else {
            processLexicaEntry(t);
          }

          context.fireDoneClauseProcessing(m, t);
        }
      }
      catch (ParseException ex) {
        // The position is taken from the token after the last one consumed, which is the token the
        // parser rejected.
        err.addLine("[" + file.getName() + "]" + "Parse error at line:" +
                    ex.currentToken.next.beginLine + " col:" +
                    ex.currentToken.next.beginColumn + " " + ex.toString());
        ex.printStackTrace(System.err);
      }
      catch (Exception ex) {
        err.addLine("[" + file.getName() + "]" + "Unconditional error'" +
                    ex.toString() +
                    "' at line:" + gp.getCurrentLine() + " column:" +
                    gp.getCurrentColumn());
        ex.printStackTrace(System.err);
      }
      catch (Error ex) {
        err.addLine("[" + file.getName() + "]" + ex.toString());
        ex.printStackTrace(System.err);
      }

      // Any parse or processing failure ends the loop early but is caught above, so execution
      // still reaches these closes; entries processed before the failure stay in the module.
      isr.close();
      fi.close();
      output.addLine(file.getName() + ": done.");
    }
    catch (FileNotFoundException ex) {
      err.addLine("File not found:" + file.getName());
    }
    catch (IOException ex) {
      err.addLine(ex.toString());
    }

    // Runs after normal completion and after the file-not-found and I/O errors caught above.
    context.setCurrentModule(previousModule);
  }

  /**
   * обработка очередной статьи в лексиконе
   * @param t Term
   */
  private void processLexicaEntry(Term t) {
    //разобрать
    CompoundTermTag tag = t.getResolvedTag();
    // args[0] is cast to StringTerm as the word form, and args[1] supplies the parameters of the
    // head.
    Term[] args = t.getResolvedArgs();

    RuleProcessor rp = new RuleProcessor(this);
    // For a word form "cat" the body is a transduction of the string "cat-" to
    // RuleProcessor.A_EMPTY.
    CompoundTerm body = new CompoundTerm(RuleProcessor.T_TRANSDUCT,
                                         new Term[] {
                                         new StringTerm( ( (StringTerm) args[0]).value+'-'),
                                         RuleProcessor.A_EMPTY});
    // The head reuses the entry's functor, with the elements of args[1] as its arguments.
    CompoundTerm head = new CompoundTerm(tag.functor,
                                         TermUtils.getArray(args[1]));
    Term ph = rp.processHead(head);
    Term pb = rp.processProductionPart(body);
    CompoundTerm rez = new CompoundTerm(CommonTags.clause, ph, pb);

    context.getCurrentModule().addDiscontiguousClause(rez, false,
        context.getDiscontiguous());
  }

  /**
   * обработка очередной правилена <code>t</code> в грамматике
   * @param t входная терма в виде дерева разбора
   */
  private void processGrammarEntry(Term t) {
    CompoundTermTag tag = t.getResolvedTag();
    Term[] args = t.getResolvedArgs();

    // An entry whose tag matches none of the four known tags is only printed to standard output
    // and otherwise ignored.
    if (tag == T_M_AFFIX_RULE) {
      processAffixRule( (AtomTerm) args[0], args[1]);
    }
    else if (tag == T_M_INCLUDE) {
      processIncludes( (StringTerm) args[0]);
    }
    else if (tag == T_M_ROOT_STATEMENT) {
      processRootStatement( (AtomTerm) args[0]);
    }
    else if (tag == T_COLON) {
      processSyntaxRule(args[0], args[1]);
    }
    else {
      System.out.println("unprocessed: "+ TermWriter.toString(t, new WriteOptions(os)));
    }

  }

  /**
   * обработка аффикс-класса
   * @param name имя
   * @param affixes аффиксы
   */
  private void processAffixRule(AtomTerm name, Term affixes) {
    //определить все типы
    TfsSystem ts = getAGFLTypeSystem();
    //tag значения типа
    TfsType roottype = ts.checkExists(name);
    //объявить
    ts.prepareFor(roottype);
    //сконвертировать termы
    List l = TermUtils.collectArray(affixes, RuleProcessor.T_OR); //все аффиксы
    // Each alternative, split on RuleProcessor.T_OR, must be an atom and becomes a subtype of the
    // class type; for example, a class NUM with alternatives sing | plur yields types sing and
    // plur, each with supertype NUM.
    for (int i = 0; i < l.size(); i++) {
      AtomTerm subname = (AtomTerm) l.get(i);
      TfsType sub = ts.checkExists(subname);
      //добавить как типы
      sub.addSuperType(roottype);
    }
  }

  /**
   * обработка включения файлов
   * @param toInclude StringTerm
   */
  private void processIncludes(StringTerm toInclude) {
    // The include is resolved against the directory of the including file, with ".gra" appended;
    // including "nouns" from a file in directory d loads d/nouns.gra, which then becomes a
    // requirement of the current module.
    Module currentModule = context.getCurrentModule();
    //файл-источник
    File current = currentModule.getSourceFile();
    //файл для включения
    File fti = new File(current.getParent(),
                        toInclude.value + ".gra");
    Module m = context.processFile(fti);
    if (currentModule != null) {
      currentModule.addRequeredModule(m);
    }
  }

  /**
   * обработка правила
   * @param head голова правила
   * @param body тело правила ввиде альтернативы
   */
  private void processSyntaxRule(Term head, Term body) {
    // Converts the head and the alternative body separately and joins them into one clause for the
    // current module.
    RuleProcessor rp = new RuleProcessor(this);
    Term ph = rp.processHead(head);
    Term pb = rp.processProductionPart(body);
    CompoundTerm t = new CompoundTerm(CommonTags.clause, ph, pb);

    context.getCurrentModule().addDiscontiguousClause(t, false,
        context.getDiscontiguous());
  }

  /**
   * обработка корневого правила
   * @param rootName AtomTerm
   */
  private void processRootStatement(AtomTerm rootName) {
    //пока ничего
  }

  /**
   * Namespace key under which getAGFLTypeSystem fetches the type system from the context.
   */
  public static final String TS_NAMESPACE = "agfl";

  /**
   * Parses a fixed list of lexicon files and prints each parsed entry, without loading anything
   * into a module.
   */
  public static void main(String[] args) {
    testLexicaFiles();
  }

  /**
   * Parses each listed grammar file and prints the raw parse terms; an error is printed and the
   * loop moves on to the next file.
   */
  private static void testGrammarFiles() {
    String encoding = "cp866";

    String[] files = new String[] {
        "C:\\projects\\rus_grammar\\grammar\\rinflexadjective.gra",
        "C:\\projects\\rus_grammar\\grammar\\rinflexnoun.gra",
        "C:\\projects\\rus_grammar\\grammar\\rinflexverb.gra",
        "C:\\projects\\rus_grammar\\grammar\\rinterface.gra",
        "C:\\projects\\rus_grammar\\grammar\\rmeta.gra",
        "C:\\projects\\rus_grammar\\grammar\\rmorphadjective.gra",
        "C:\\projects\\rus_grammar\\grammar\\rmorphnoun.gra",
        "C:\\projects\\rus_grammar\\grammar\\rmorphverb.gra",
        "C:\\projects\\rus_grammar\\grammar\\rnounphrase.gra",
        "C:\\projects\\rus_grammar\\grammar\\rusforir.gra",
        "C:\\projects\\rus_grammar\\grammar\\rverbphrase.gra",
    };

    // Local copy of the operator table, so printed terms show "|" alternatives in infix form.
    OperatorSet os = new OperatorSet(true);
    os.add(1100, Operator.XFY, "|"); //альтернатива

    //main cycle
    for (int i = 0; i < files.length; i++) {
      try {
        String file = files[i];
        System.out.println("========== " + file + " ==========");
        GrammarParser lxp = new GrammarParser(new InputStreamReader(new
            FileInputStream(file), "cp866"));
        while (true) {
          Term t = lxp.next_grammar_entry();
          if (t == null) {
            System.out.println("done file: '" + file + "'");
            break;
          }
          System.out.println(TermWriter.toString(t, new WriteOptions(os)));
        }
      }
      catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      catch (ParseException e) {
        e.printStackTrace();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      catch (Error e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Same printing loop for lexicon files; the reader is closed in finally, so each file's stream
   * is released even after a parse error.
   */
  private static void testLexicaFiles() {
    String encoding = "cp866";

    String[] files = new String[] {
        "C:\\projects\\rus_grammar\\lexica\\radjective.dat ",
        "C:\\projects\\rus_grammar\\lexica\\rnoun.dat",
        "C:\\projects\\rus_grammar\\lexica\\rpreposition.dat",
        "C:\\projects\\rus_grammar\\lexica\\rverb.dat",
    };

    OperatorSet os = new OperatorSet(true);
    os.add(1100, Operator.XFY, "|"); //альтернатива

    //main cycle
    for (int i = 0; i < files.length; i++) {
      InputStreamReader isr = null;
      try {
        String file = files[i];
        System.out.println("========== " + file + " ==========");
        isr = new InputStreamReader(new FileInputStream(file), "cp866");
        GrammarParser lxp = new GrammarParser(isr);
        while (true) {
          Term t = lxp.next_lexica_entry();
          if (t == null) {
            System.out.println("done file: '" + file + "'");
            break;
          }
          System.out.println(TermWriter.toString(t, new WriteOptions(os)));
        }
      }
      catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      catch (ParseException e) {
        e.printStackTrace();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      catch (Error e) {
        e.printStackTrace();
      }
      finally {
        try {
          // A failure while closing is only printed and does not stop the remaining files.
          if (isr != null) isr.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

}
