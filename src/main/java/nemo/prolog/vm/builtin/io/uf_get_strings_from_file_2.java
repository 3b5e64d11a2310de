/*
 * Implements get_string_from_file/2: it finds the named file in the module source path, reads it
 * line by line, and unifies the second argument with a list of StringTerms, one for each non-blank
 * line after trimming. If the file is missing or cannot be read, a message goes to the output and
 * the goal fails.
 */
package nemo.prolog.vm.builtin.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * get the content of a file as a list of strings.
 * parameter 1 contains the filename
 * parameter 2 contains the string list
 */
public class uf_get_strings_from_file_2 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("get_string_from_file",2);

	public boolean execute(ExecutionState state) {
		Term fileArg=args[0].dereference();
		Term resultArg=args[1].dereference();

		String filename=null;
		BufferedReader br=null;
		// Only an atomic first argument is used as a filename; any other term fails without a
		// message.
		if (fileArg instanceof AtomicTerm) {
			filename=fileArg.toString();
	
			try {
				File file=Module.getFileInSourcePath(filename);
				// A null result from the source path lookup goes through the same not-found
				// handling as a missing file.
				if (file==null)
					throw new FileNotFoundException(filename);
				FileReader fr=new FileReader(file);
				br=new BufferedReader(fr);
				String line;
				ArrayList lines=new ArrayList();
				while ((line=br.readLine())!=null) {
					line=line.trim();
					// Example: the lines "  a ", "" and "b" give a list of the two strings a and
					// b.
					if (!line.equals("")) {
						lines.add(new StringTerm(line));
					}
				}
				Term list=TermUtils.getList(lines);
				return resultArg.unify(state,list);
			} catch (FileNotFoundException e) {
				state.getOutput().addLine("File '"+filename+"' not found.");
				return false;
			} catch (IOException e) {
				state.getOutput().addLine("File '"+filename+"' read problem:"+e.getMessage());
				return false;
			} finally {
				// Once opened, the reader is closed on every path, and any error while closing is
				// ignored.
				if (br!=null) try { br.close(); } catch (IOException e) { }
			}
		}
	
		return false;
	}

	public CompoundTermTag getTag() {
		return tag;
	}
}
